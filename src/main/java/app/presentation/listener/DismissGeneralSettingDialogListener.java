/*
 * Closes the dialog on a button press whatever index is passed; the fragment argument is accepted
 * but not stored.
 */
package app.presentation.listener;

import android.content.DialogInterface;

import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

public class DismissGeneralSettingDialogListener implements DialogInterface.OnClickListener {

    public DismissGeneralSettingDialogListener(ProjectSettingGeneralFragment fragment) { }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
