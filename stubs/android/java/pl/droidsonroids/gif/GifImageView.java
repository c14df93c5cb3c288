/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView (the real library needs
 * Android-only native code): a plain ImageView that shows the GifDrawable it is given.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public void setFreezesAnimation(boolean freezesAnimation) {
        // One frame: there is no animation to keep across a save of the view state.
    }
}
