/*
 * Holds a Context in a public, mutable field set at construction.
 */
package app.data.remote.screen;

import android.content.Context;

public class ContextHolderG {
  public Context context;

  public ContextHolderG(Context context) {
    this.context = context;
  }
}
