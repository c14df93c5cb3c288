package app.support;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class SettingsHolder {

  /**
   * Created once when the class is first used, then shared by all callers.
   */
  public static Bus settings = new Bus(ThreadEnforcer.ANY);
}
