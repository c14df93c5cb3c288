/*
 * Ends the session for the sign-out chains in AppHelper.registerFcmToken: success and failure are
 * handled the same way, broadcasting the LOGOUT action and returning to TopActivity.
 */
package app.support;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.content.Intent;

import com.zalrora.android.presentation.TopActivity;

public final class LogoutObserver implements SingleObserver<Object> {

  /** The context for this observer.  */
  public final Context context;

  /**
   * @param context The context for this observer.
   */
  public LogoutObserver(final Context context) {
    this.context = context;
  }

  /**
   * The disposable is not kept, so the chain can't be cancelled from here.
   */
  @Override
  public void onSubscribe(Disposable d) {
  }

  @Override
  public void onSuccess(Object t) {
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("com.zalrora.android.LOGOUT");
    context.sendBroadcast(broadcastIntent);

    // Return to start
    Intent returnIntent = new Intent(context, TopActivity.class);
    // NEW_TASK lets a non-Activity context, such as the application context registerFcmToken
    // passes, start the activity; CLEAR_TOP finishes activities above an existing TopActivity.
    returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(returnIntent);
  }

  @Override
  public void onError(Throwable e) {
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("com.zalrora.android.LOGOUT");
    context.sendBroadcast(broadcastIntent);

    // Return to start
    Intent returnIntent = new Intent(context, TopActivity.class);
    returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(returnIntent);
  }

}
