/*
 * Dialog button handler that clears the app cache through AppHelper, evicts every entry from the
 * shared BitmapCache, sets its static instance to null, and confirms with a short toast using the
 * activity's appContext.
 */
package app.listener;

import android.content.DialogInterface;
import android.widget.Toast;

import app.support.AppHelper;
import app.cache.BitmapCache;

import com.zalrora.android.R;
import com.zalrora.android.presentation.ApplicationSettingsActivity;

public class ClearImageCacheDialogListener implements DialogInterface.OnClickListener {

    public final ApplicationSettingsActivity activity;

    public ClearImageCacheDialogListener(ApplicationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppHelper.clearCache(activity.appContext);
        BitmapCache.getInstance().cache.evictAll();
        BitmapCache.instance = null;
        Toast.makeText(activity.appContext, R.string.message_screen_image_cache_cleared, Toast.LENGTH_SHORT).show();
    }
}
