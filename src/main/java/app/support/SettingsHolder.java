package app.support;

public class SettingsHolder {

  /**
   * Created once when the class is first used, then shared by all callers.
   */
  public static b.h.b.b_2 settings = new b.h.b.b_2(b.h.b.i_2.a);
}
