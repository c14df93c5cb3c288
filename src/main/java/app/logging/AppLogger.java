package app.logging;

import timber.log.Timber;

/**
 * The app's logger: every call goes to Timber, so it logs wherever a tree is planted.
 */
public final class AppLogger {

  public static final AppLogger DEFAULT = new AppLogger();

  /** Logs a failure at error level. */
  public void logThrowable(Throwable t) {
    Timber.e(t);
  }

  /** Logs a failure with a message at error level. */
  public void error(Throwable t, String message) {
    Timber.e(t, message);
  }

  /** Logs a debug message; the arguments fill its format specifiers. */
  public void log(String message, Object... args) {
    Timber.d(message, args);
  }

  /** Logs a throwable at debug level. */
  public void log(Throwable t) {
    Timber.d(t);
  }
}
