/*
 * Wraps an OutOfMemoryError from bitmap decoding, adding the decode options' width, height, sample
 * size and MIME type to its message.
 */
package app.common;

import android.graphics.BitmapFactory;

public class BitmapDecodeError extends OutOfMemoryError {
  public BitmapDecodeError(BitmapFactory.Options opts, OutOfMemoryError e) {
    super(e.getMessage() + " Bitmap { width=" + opts.outWidth + " height=" + opts.outHeight
        + " sampleSize=" + opts.inSampleSize + " mimeType=" + opts.outMimeType + " }");
  }
}
