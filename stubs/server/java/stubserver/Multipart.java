// Stand-in for the app's REST server, for running and testing the app here: reads the
// multipart/form-data bodies that the app's Retrofit 1 @Multipart calls send (one file per part).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
  record Part(String fileName, byte[] data) {}

  private Multipart() {}

  /** Parts by name, e.g. "screen[file]"; an unreadable body gives no parts. */
  static Map<String, Part> parse(String contentType, byte[] body) {
    Map<String, Part> parts = new HashMap<>();
    String boundary = attr(contentType, "boundary");
    if (boundary == null) return parts;
    byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
    int pos = indexOf(body, delim, 0);
    while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
      int head = pos + delim.length + 2;
      int headEnd = indexOf(body, blank, head);
      int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
      if (next < 0) break;
      String headers = new String(body, head, headEnd - head, StandardCharsets.UTF_8);
      String name = attr(headers, "name");
      if (name != null) {
        parts.put(name, new Part(attr(headers, "filename"), Arrays.copyOfRange(body, headEnd + 4, next - 2)));
      }
      pos = next;
    }
    return parts;
  }

  private static String attr(String text, String key) {
    if (text == null) return null;
    Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]+))").matcher(text);
    return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
  }

  private static int indexOf(byte[] data, byte[] what, int from) {
    outer:
    for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
      for (int j = 0; j < what.length; j++) {
        if (data[i + j] != what[j]) continue outer;
      }
      return i;
    }
    return -1;
  }
}
