/*
 * Holds a fixed list of gesture name strings, where each name's position in the array gives its
 * index.
 */
package app.common;

public class Gestures {
  public static final String[] gestureNames = {
      "tap",
      "doubletap",
      "hold",
      "swipeup",
      "swipedown",
      "swipeleft",
      "swiperight",
      "pinchin",
      "pinchout",
      "timetransition"
  };
}
