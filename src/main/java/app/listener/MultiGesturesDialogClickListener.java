package app.listener;

import android.view.View;

import com.zalrora.android.presentation.MultiGesturesActivity;

public class MultiGesturesDialogClickListener implements View.OnClickListener {

    public final MultiGesturesActivity activity;
    public final e.b.c.h_2 dialog;

    public MultiGesturesDialogClickListener(MultiGesturesActivity activity, e.b.c.h_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismiss first, then add the gesture; the dialog field is kept, not cleared.
        dialog.dismiss();
        activity.addGesture();
    }
}
