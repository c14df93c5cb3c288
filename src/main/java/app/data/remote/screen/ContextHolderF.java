/*
 * Holds a Context in a public, mutable field set at construction.
 */
package app.data.remote.screen;

import android.content.Context;

public class ContextHolderF {
  public Context context;

  public ContextHolderF(Context context) {
    this.context = context;
  }
}
