/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (the real one renders
 * through native code that a JVM can't load): it draws the first frame that GifInfoHandle
 * decoded and has one frame, so start and stop only switch the running state.
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class GifDrawable extends Drawable implements Animatable {
    private final GifInfoHandle info;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private boolean running;

    public GifDrawable(GifInfoHandle gifInfoHandle, GifDrawable oldDrawable,
                       ScheduledThreadPoolExecutor executor, boolean isRenderingTriggeredOnDraw) {
        info = gifInfoHandle;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(info.firstFrame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return info.firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return info.firstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
