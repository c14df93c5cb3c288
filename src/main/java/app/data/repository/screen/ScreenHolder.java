/*
 * Holds a context, a screen and an image format as public, mutable fields and implements
 * ScreenImageSource. The fields are read and written directly, with no accessors.
 */
package app.data.repository.screen;

import android.content.Context;

import app.preview.render.ScreenImageSource;
import app.support.ImageFormat;

import com.zalrora.android.domain.model.Screen;

public class ScreenHolder implements ScreenImageSource {

    /**
     * The constructor leaves this null, so code reading it must check for null or set it first.
     */
    public ImageFormat imageFormat;
    public Context context;
    public Screen screen;

    /**
     * Only context and screen are set here; imageFormat starts null.
     */
    public ScreenHolder(Context context, Screen screen) {
        this.context = context;
        this.screen = screen;
    }
}
