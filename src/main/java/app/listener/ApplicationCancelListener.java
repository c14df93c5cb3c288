/*
 * Dismisses the dialog on any click, whatever button index is passed in.
 */
package app.listener;

import android.content.DialogInterface;

import com.zalrora.android.presentation.ApplicationSettingsActivity;

public class ApplicationCancelListener implements DialogInterface.OnClickListener {
  public ApplicationCancelListener(ApplicationSettingsActivity activity) {
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
  }
}
