/*
 * Dismisses the dialog whenever its button is pressed, whatever button index is passed. The
 * fragment parameter is neither kept nor used.
 */
package app.presentation.listener;

import android.content.DialogInterface;

import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

public class DismissGeneralSettingsDialogListener implements DialogInterface.OnClickListener {

    public DismissGeneralSettingsDialogListener(ProjectSettingGeneralFragment fragment) {
        super();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
