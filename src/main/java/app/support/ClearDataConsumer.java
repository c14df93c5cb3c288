package app.support;

import android.content.Context;

public final class ClearDataConsumer implements k.a.j.b_2 {

  /** The context for this consumer.  */
  public final Context context;

  /**
   * @param context The context for this consumer.
   */
  public ClearDataConsumer(final Context context) {
    this.context = context;
  }

  /**
   * The value is ignored. Any emission clears all local data.
   */
  @Override public void accept(final Object value) throws Exception {
    AppHelper.clearLocalData(context);
  }
}
