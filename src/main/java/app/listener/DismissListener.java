/*
 * Closes the dialog it is attached to on any button click; the button id is not checked and no
 * other state changes.
 */
package app.listener;

import android.content.DialogInterface;

import com.zalrora.android.presentation.ScreenEditorActivity;

public class DismissListener implements DialogInterface.OnClickListener {

    public DismissListener(ScreenEditorActivity context) {
        // noop
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
