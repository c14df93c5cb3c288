/*
 * Uses Retrofit's per-call profiling hook to turn HTTP 401 and 403 replies into alert dialogs on
 * the current activity. afterCall chooses the dialog from the status code. showAlertDialog builds
 * that dialog in an AsyncTask's onPostExecute, so it appears on the main thread even though the
 * hook runs on the thread that made the request. Confirming the 401 dialog deletes the stored
 * account and opens TopActivity. Confirming the 403 dialog returns to MainActivity.
 */
package com.zalrora.android.api.retrofit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import com.zalrora.android.R;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.manager.AccountManager;
import com.zalrora.android.ui.LoginActivity;
import com.zalrora.android.ui.MainActivity;
import com.zalrora.android.ui.TopActivity;

import java.sql.SQLException;

import retrofit.Profiler;

public class DefaultProfiler implements Profiler {
    private static final String TAG = DefaultProfiler.class.getSimpleName();

    private Context mContext;

    public DefaultProfiler(Context context) {
        mContext = context;
    }

    @Override
    public Object beforeCall() {
        // No per-call data is collected, so afterCall always receives null as beforeCallData.
        return null;
    }

    @Override
    public void afterCall(RequestInformation requestInfo, long elapsedTime, int statusCode, Object beforeCallData) {
        // Only 401 and 403 show a dialog; every other status passes through with no action.
        switch (statusCode) {
            case 401:
                showUnauthorizedDialog();
                break;
            case 403:
                showForbiddenDialog();
                break;
            default:
                break;
        }
    }

    private void showForbiddenDialog() {
        final Activity currentActivity = AppConfig.getCurrentActivity();
        if (currentActivity == null) return;
        showAlertDialog(R.string.error_forbidden, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startMainActivity(currentActivity);
            }
        });
    }

    private void showUnauthorizedDialog() {
        final Activity currentActivity = AppConfig.getCurrentActivity();
        // A 401 while LoginActivity is in front shows nothing, so a failed sign-in does not start
        // the logout flow.
        if (currentActivity == null || currentActivity instanceof LoginActivity) return;
        // The click handler acts on the activity captured above, which can differ from the
        // activity the dialog is later shown on.
        showAlertDialog(R.string.error_unauthorized, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout(currentActivity);
            }
        });
    }

    private void showAlertDialog(final int messageResId, final DialogInterface.OnClickListener onClickListener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The current activity is looked up again because it may have changed or closed
                // since the response arrived. If there is none, the dialog is dropped.
                Activity activity = AppConfig.getCurrentActivity();
                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(messageResId);
                    builder.setPositiveButton(android.R.string.ok, onClickListener);
                    builder.create().show();
                }
            }
        }.execute((Void) null);
    }

    /**
     * Deletes the stored account, then starts TopActivity and finishes the given activity so it
     * leaves the back stack.
     */
    private void logout(Activity activity) {
        try {
            AccountManager.deleteAccount(mContext);
        } catch (SQLException e) {
            e.getMessage();
        }
        Intent intent = new Intent(activity, TopActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    private void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP closes any activities stacked above an existing MainActivity instead of adding
        // a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // MainActivity is not finished here, because with CLEAR_TOP it is the instance being
        // returned to.
        if (!(activity instanceof MainActivity)) {
            activity.finish();
        }
    }
}
