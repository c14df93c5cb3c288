package app.listener;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zalrora.android.presentation.MultiGesturesActivity;

/**
 * Click handler tied to an AlertDialog. It dismisses that dialog first and then asks
 * MultiGesturesActivity to add a gesture.
 */
public class MultiGesturesDialogClickListener implements View.OnClickListener {

    public final MultiGesturesActivity activity;
    public final AlertDialog dialog;

    public MultiGesturesDialogClickListener(MultiGesturesActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.addGesture();
    }
}
