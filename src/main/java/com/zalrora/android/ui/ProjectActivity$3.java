/*
 * Calls AppConfig.openAppSettings with the stored activity whenever any button of the dialog is
 * clicked, ignoring which button it was.
 */
package com.zalrora.android.ui;

import android.content.DialogInterface;

import com.zalrora.android.util.AppConfig;

final class ProjectActivity$3 implements DialogInterface.OnClickListener
{
final ProjectActivity activity;

ProjectActivity$3(ProjectActivity projectActivity)
{
this.activity = projectActivity;
}

@Override
public final void onClick(DialogInterface di, int which)
{
AppConfig.openAppSettings(activity);
}
}
