package com.zalrora.android.presentation;

import app.support.SettingsHolder;

/**
 * Posted on the bus when back is pressed in the preview.
 */
public class BackPressEvent {

  public static void dispatch() {
    SettingsHolder.settings.post(new BackPressEvent());
  }
}
