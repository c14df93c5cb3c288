package app.support.event;

import com.zalrora.android.domain.model.Screen;

import java.util.List;

/**
 * Posted on the bus when the screen list of a project starts loading and when it has loaded.
 */
public class ScreenLoadEvent {

  public enum Status {
    NONE, STARTED, FINISHED
  }

  public final Status state;
  public final List<Screen> screens;

  public ScreenLoadEvent(Status state) {
    this(state, null);
  }

  public ScreenLoadEvent(Status state, List<Screen> screens) {
    this.state = state;
    this.screens = screens;
  }
}
