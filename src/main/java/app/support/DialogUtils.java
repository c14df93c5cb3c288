package app.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;

import com.zalrora.android.R;

/**
 * Utility methods for use with dialogs.
 */
public class DialogUtils {
    //lock for thread safe access
    public final static Object lock = new Object();
    //message icon drawables
    public static final int[] messageIcons =
            {R.drawable.list_item_message_1, R.drawable.list_item_message_2, R.drawable.list_item_message_3,
                    R.drawable.list_item_message_4, R.drawable.list_item_message_5, R.drawable.list_item_message_6};
    /**
     * Guarded by lock; holds the dialog shown by showProgress until dismissProgress clears it.
     */
    public static ProgressDialog progressDialog;

    /**
     * Convert dp units to pixels.
     *
     * @param dpValue Value in dp.
     * @param context Context.
     * @return Converted value in pixels.
     */
    public static float dpToPx(float dpValue, Context context) {
        // Example: 16 dp at density 2.0 gives 32 px.
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Dismiss progress dialog. No action if dialog not shown.
     */
    public static void dismissProgress() {
        synchronized (lock) {
            // Clearing the reference makes later calls do nothing until the next showProgress.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Create a non-cancelable progress dialog with the provided message text.
     *
     * @param textResId Resource ID of message text.
     * @param context   Context.
     * @return Progress dialog.
     */
    public static ProgressDialog createProgressDialog(int textResId, Context context) {
        // Only creates the dialog; the caller shows it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(textResId));
        return progressDialog;
    }

    /**
     * Is app portrait orientation?
     *
     * @param context Context.
     * @return boolean.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Is device a tablet?
     *
     * @param context Context.
     * @return boolean.
     */
    public static boolean isTablet(Context context) {
        // Uses the smallest width, so the result does not change with rotation; 600 dp and above
        // counts as a tablet.
        return (context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
    }

    /**
     * Shows a non-cancelable progress dialog with the provided message text.
     *
     * @param textResId Resource ID of message text.
     * @param context   Context.
     */
    public static void showProgress(int textResId, Context context) {
        synchronized (lock) {
            dismissProgress();
            progressDialog = createProgressDialog(textResId, context);
            progressDialog.show();
        }
    }
}
