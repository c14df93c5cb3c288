// Stand-in for the app's REST server, for running and testing the app here: reads the size of
// uploaded images and makes the crops/scales that the app's /resize/ URLs ask for.
package stubserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

final class Images {
  private static final int MAX_SIDE = 4096;

  private Images() {}

  /** The decoded image, or null when the bytes are no PNG, JPEG or GIF image. */
  static BufferedImage read(byte[] data) {
    try {
      return ImageIO.read(new ByteArrayInputStream(data));
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }

  static String contentType(String name) {
    String n = name.toLowerCase();
    if (n.endsWith(".png")) return "image/png";
    if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
    if (n.endsWith(".gif")) return "image/gif";
    return "application/octet-stream";
  }

  /**
   * Crops the source rectangle sx,sy,sw,sh out of the image and scales it to dw x dh, as a PNG.
   * Params are "key=value" pairs separated by commas; keys left out take the whole image, and a
   * missing destination side keeps the aspect ratio.
   */
  static byte[] resize(byte[] data, String params) throws IOException {
    BufferedImage src = read(data);
    if (src == null) return null;
    Map<String, Integer> p = new HashMap<>();
    for (String kv : params.split(",")) {
      String[] pair = kv.split("=", 2);
      if (pair.length == 2 && pair[1].matches("-?\\d{1,9}")) p.put(pair[0], Integer.parseInt(pair[1]));
    }
    int w = src.getWidth(), h = src.getHeight();
    int sx = clamp(p.getOrDefault("sx", 0), 0, w - 1), sy = clamp(p.getOrDefault("sy", 0), 0, h - 1);
    int sw = clamp(p.getOrDefault("sw", w - sx), 1, w - sx), sh = clamp(p.getOrDefault("sh", h - sy), 1, h - sy);
    int dw = Math.min(p.getOrDefault("dw", 0), MAX_SIDE), dh = Math.min(p.getOrDefault("dh", 0), MAX_SIDE);
    if (dw <= 0 && dh <= 0) {
      dw = sw;
      dh = sh;
    } else if (dw <= 0) {
      dw = Math.max(1, sw * dh / sh);
    } else if (dh <= 0) {
      dh = Math.max(1, sh * dw / sw);
    }
    BufferedImage out = new BufferedImage(dw, dh, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = out.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(src, 0, 0, dw, dh, sx, sy, sx + sw, sy + sh, null);
    g.dispose();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageIO.write(out, "png", bytes);
    return bytes.toByteArray();
  }

  private static int clamp(int v, int lo, int hi) {
    return Math.max(lo, Math.min(hi, v));
  }
}
