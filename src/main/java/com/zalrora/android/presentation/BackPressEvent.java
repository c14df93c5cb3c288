package com.zalrora.android.presentation;

import app.support.BusProvider;

/**
 * Posted on the bus when back is pressed in the preview.
 */
public class BackPressEvent {

  public static void dispatch() {
    BusProvider.bus.post(new BackPressEvent());
  }
}
