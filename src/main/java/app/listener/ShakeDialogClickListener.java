package app.listener;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.facebook.stetho.R;
import com.zalrora.android.presentation.PreviewActivity;

import app.support.AppHelper;
import app.preview.fragment.PreviewFragment;

public class ShakeDialogClickListener implements View.OnClickListener {

    public final PreviewActivity activity;
    public final View dialogView;

    public ShakeDialogClickListener(PreviewActivity activity, View dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
        // A checked box stores false under this preference key; an unchecked box leaves the key as
        // it was.
        if (checkBox.isChecked()) {
            AppHelper.putBoolean("PROTT_SHAKE_TO_FINISH_PREVIEW_DIALOG", false, activity.appContext);
        }
        activity.shakeDialog.dismiss();

        activity.shakeDialogDismissed = true;

        // Start the timed transition of the first screen, which waited while the dialog showed.
        int backStackCount = activity.getSupportFragmentManager().getBackStackEntryCount();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(activity.screenId);
        // The timer starts only when backStackCount is 0 and the fragment found for screenId is a
        // PreviewFragment with a pending timed gesture.
        if (backStackCount == 0 && fragment != null && fragment instanceof PreviewFragment) {
            PreviewFragment previewFragment = (PreviewFragment) fragment;
            if (previewFragment.getTimeTransitionScheduler().getDelayedGesture() != null) {
                previewFragment.getTimeTransitionScheduler().startTimeTransition(previewFragment);
            }
        }
    }
}
