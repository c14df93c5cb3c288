package app.support;

import io.reactivex.functions.Consumer;

import android.content.Context;

public final class ClearDataConsumer implements Consumer<Object> {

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
