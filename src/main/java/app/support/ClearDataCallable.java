/*
 * Runs AppHelper.clearLocalData as a Callable; registerFcmToken's failure path calls it on the io
 * scheduler, and call always returns true.
 */
package app.support;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ClearDataCallable implements Callable<Boolean> {

  /** The context. */
  public final Context context;

  /**
   * @param context The context.
   */
  public ClearDataCallable(final Context context) {
    this.context = context;
  }

  @Override public Boolean call() throws Exception {
    AppHelper.clearLocalData(context);
    return true;
  }
}
