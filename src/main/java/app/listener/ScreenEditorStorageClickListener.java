package app.listener;

import android.view.View;

import com.zalrora.android.presentation.ScreenEditorActivity;

public class ScreenEditorStorageClickListener implements View.OnClickListener {

    public final ScreenEditorActivity activity;

    public ScreenEditorStorageClickListener(ScreenEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String[] permissions = CameraPermissions.permissions;
        // The camera opens only when q.a.a_2.a accepts CameraPermissions.permissions; otherwise
        // e.h.b.a_2.b is called with 1.
        if (q.a.a_2.a(activity, permissions)) {
            activity.openCamera();
        } else {
            e.h.b.a_2.b(
              activity,
              permissions,
              1);
        }

        // The dialog is dismissed on both paths and the field cleared, so a later click skips it.
        if (activity.dialogBuilder != null) {
            activity.dialogBuilder.dismiss();
            activity.dialogBuilder = null;
        }
    }
}
