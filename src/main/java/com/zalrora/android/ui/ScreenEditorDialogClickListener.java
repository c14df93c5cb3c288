/*
 * Dialog click listener that passes its ScreenEditorActivity to AppConfig.openAppSettings,
 * whichever button was pressed.
 */
package com.zalrora.android.ui;

import android.content.DialogInterface;

import com.zalrora.android.util.AppConfig;

final class ScreenEditorDialogClickListener implements DialogInterface.OnClickListener {
  final ScreenEditorActivity activity;

  ScreenEditorDialogClickListener(ScreenEditorActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    AppConfig.openAppSettings(activity);
  }
}
