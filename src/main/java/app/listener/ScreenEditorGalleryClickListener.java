/*
 * Starts the image picker through AppHelper.pickImage with the arguments 8 and 9. It then
 * dismisses the activity's pending dialog, if there is one, and clears the field.
 */
package app.listener;

import android.view.View;

import app.support.AppHelper;

import com.zalrora.android.presentation.ScreenEditorActivity;

public class ScreenEditorGalleryClickListener implements View.OnClickListener {
    public final ScreenEditorActivity activity;

    public ScreenEditorGalleryClickListener(ScreenEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppHelper.pickImage(activity, 8, 9);
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
    }
}
