/*
 * Holds a Context in a public, mutable field set at construction.
 */
package app.data.remote.screen;

import android.content.Context;

public class ContextHolderH {
  public Context context;

  public ContextHolderH(Context context) {
    this.context = context;
  }
}
