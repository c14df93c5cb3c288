/*
 * Sizes the screen image view from the fragment's screen model and sets the bitmap as its
 * background. It then centers the view horizontally with the default top and bottom margin,
 * attaches the image listeners and hides the progress spinner.
 */
package app.presentation.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrora.android.presentation.fragment.ScreenFragment;
import com.zalrora.android.presentation.widget.ScreenImageView;

/**
 * Applies a screen bitmap to the image view. It does nothing when fragment.isAdded() is false.
 */
public class ScreenImageRunnable implements Runnable {

    private final ScreenFragment.ScreenImageCallback screenFragment;
    private final Bitmap bitmap;

    public ScreenImageRunnable(final ScreenFragment.ScreenImageCallback screenFragment, final Bitmap bitmap) {
        this.screenFragment = screenFragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The check comes first because every step below reads the fragment's views.
        if (!this.screenFragment.fragment.isAdded()) return;

        final ScreenFragment fragment = this.screenFragment.fragment;
        final Bitmap contentBitmap = this.bitmap;
        final ScreenImageView mScreenImageView = fragment.mScreenImageView;

        // The computed params are set first, because the cast below reads them back and adds the
        // center rule and margins to them.
        mScreenImageView.setLayoutParams(mScreenImageView.computeLayoutParams(
                fragment.screenModel.screen));

        // A null bitmap keeps the current background; sizing, listeners and the spinner are still
        // handled.
        if (contentBitmap != null) {
            mScreenImageView.setBackground(
                    new BitmapDrawable(mScreenImageView.getResources(), contentBitmap));
        }

        // Set center gravity.
        final RelativeLayout.LayoutParams sivParams =
                (RelativeLayout.LayoutParams) fragment.mScreenImageView.getLayoutParams();
        sivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sivParams.setMargins(0,
                fragment.mDefaultImageMarginTopBottom, 0, fragment.mDefaultImageMarginTopBottom);

        // Setting the changed params again is what makes the view apply the new rule and margins.
        fragment.mScreenImageView.setLayoutParams(sivParams);

        ScreenFragment.setupImageListeners(screenFragment.fragment);

        this.screenFragment.fragment.mProgressSpin.setVisibility(View.GONE);
    }
}
