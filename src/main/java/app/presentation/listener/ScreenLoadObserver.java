/*
 * Handles the renderer from loading screen details for the pin comments fragment. A non-null
 * renderer is bound to the full screen image view together with a ScreenImageListener. The
 * thumbnail bitmap is then released, the view is centered and given the fragment's layout
 * listener, and tutorial visibility is updated. A null renderer or a load error falls back to
 * loading the thumbnail instead.
 */
package app.presentation.listener;

import android.widget.RelativeLayout;

import app.preview.render.ImageRenderer;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import rx.Observer;
import timber.log.Timber;

public class ScreenLoadObserver implements Observer<ImageRenderer> {

    public final PinCommentsFragment fragment;

    public ScreenLoadObserver(final PinCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(final Throwable e) {
        Timber.w(e);

        PinCommentsFragment.loadScreenThumbnail(this.fragment);
    }

    @Override
    public void onNext(final ImageRenderer imageRenderer) {
        if (imageRenderer != null) {
            // The listener keeps this observer so that, on an image error, it can reach the
            // fragment and reload the thumbnail.
            final ScreenImageListener listener = new ScreenImageListener(ScreenLoadObserver.this);
            this.fragment.mScreenImageView.setScreenImageListener(listener);
            this.fragment.mScreenImageView.bindScreen(this.fragment.screen, imageRenderer);

            // Release the thumbnail bitmap.
            this.fragment.mScreenImageThumb.setImageBitmap(null);

            // Set center gravity.
            final RelativeLayout.LayoutParams sivParams = (RelativeLayout.LayoutParams)
                    this.fragment.mScreenImageView.getLayoutParams();
            sivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            this.fragment.mScreenImageView.setLayoutParams(sivParams);
            this.fragment.mScreenImageView.getViewTreeObserver().addOnGlobalLayoutListener(this.fragment.screenLayoutListener);

            PinCommentsFragment.updateTutorialVisibility(this.fragment);
        } else {
            PinCommentsFragment.loadScreenThumbnail(this.fragment);
        }
    }
}
