/*
 * Closes the dialog whichever button index it receives; the fragment passed to the constructor is
 * not kept.
 */
package app.presentation.listener;

import android.content.DialogInterface;

import com.zalrora.android.presentation.fragment.ProjectSettingShareFragment;

/**
 * Dismisses the dialog.
 */
public class ShareDismissListener implements DialogInterface.OnClickListener {

    public ShareDismissListener(ProjectSettingShareFragment fragment) {
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
    }
}
