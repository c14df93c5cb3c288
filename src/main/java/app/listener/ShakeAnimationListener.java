/*
 * Starts the shake animation on the preview image once its view tree has been laid out.
 */
package app.listener;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalrora.android.R;
import com.zalrora.android.presentation.PreviewActivity;

public class ShakeAnimationListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final PreviewActivity activity;
    public final ImageView imageView;

    public ShakeAnimationListener(PreviewActivity activity, ImageView image) {
        this.activity = activity;
        imageView = image;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes the shake run only on the first layout pass, not on every
        // later one.
        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Animation shakeAnimation = AnimationUtils.loadAnimation(
                activity.appContext, R.anim.shake_to_finish);
        imageView.startAnimation(shakeAnimation);
    }
}
