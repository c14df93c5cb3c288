package app.util;

import org.json.JSONObject;

import java.util.Objects;

import timber.log.Timber;

/**
 * Small shared steps: log a failure and wrap it for rethrowing, and string joining.
 */
public final class ErrorUtils {

  /**
   * Logs {@code logged} on the tree and returns a RuntimeException around {@code cause} for the
   * caller to throw.
   */
  public static RuntimeException logAndWrap(Timber.Tree tree, Throwable logged, Throwable cause) {
    tree.e(logged);
    return new RuntimeException(cause);
  }

  public static String concat(String first, String second, String third) {
    return first + second + third;
  }

  public static String concat(String first, Object second) {
    return first + second;
  }

  /**
   * A new empty request body; the source the body is built for must not be null.
   */
  public static JSONObject newJsonObject(Object source) {
    Objects.requireNonNull(source);
    return new JSONObject();
  }
}
