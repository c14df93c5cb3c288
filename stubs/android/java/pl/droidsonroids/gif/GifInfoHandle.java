/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifInfoHandle: the real library decodes
 * GIFs in Android-only native code that a JVM can't load. This one opens the file with
 * BitmapFactory, keeps its first frame and reports one frame.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class GifInfoHandle {
    final Bitmap firstFrame;

    public GifInfoHandle(String filePath) throws IOException {
        firstFrame = BitmapFactory.decodeFile(filePath);
        if (firstFrame == null) {
            throw new IOException("Can't decode GIF file: " + filePath);
        }
    }
}
