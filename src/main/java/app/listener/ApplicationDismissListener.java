/*
 * Dismisses the dialog on any click, ignoring which button index arrives.
 */
package app.listener;

import android.content.DialogInterface;

import com.zalrora.android.presentation.ApplicationSettingsActivity;

public class ApplicationDismissListener implements DialogInterface.OnClickListener {
  public ApplicationDismissListener(ApplicationSettingsActivity activity) {
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
  }
}
