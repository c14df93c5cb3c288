/*
 * Looks up seven required views of the screen-detail layout and assigns them to ScreenFragment's
 * fields, then reads one margin dimension. unbind nulls those view fields so the fragment stops
 * holding destroyed views, and a second call throws.
 */
package com.zalrora.android.presentation.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;
import com.zalrora.android.presentation.widget.HeaderFooterHandleRootLayout;
import com.zalrora.android.presentation.widget.ScreenImageView;
import com.zalrora.android.presentation.widget.TransitionLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * This type attaches no listeners, so unbind only has to clear fields.
 */
public class ScreenFragment_ViewBinding implements Unbinder {
    public ScreenFragment target;

    public ScreenFragment_ViewBinding(ScreenFragment target, View source) {
        this.target = target;

        // Each lookup fails at once with the quoted field name if the id is missing or the view
        // has a different type.
        target.mProgressSpin = Utils.castView(Utils.findRequiredView(source, R.id.progress_spin, "field 'mProgressSpin'"), R.id.progress_spin, "field 'mProgressSpin'", CircularProgressBar.class);
        target.mReloadButton = Utils.castView(Utils.findRequiredView(source, R.id.reload_button, "field 'mReloadButton'"), R.id.reload_button, "field 'mReloadButton'", Button.class);
        target.mTransitionLayout = Utils.castView(Utils.findRequiredView(source, R.id.transition_layout, "field 'mTransitionLayout'"), R.id.transition_layout, "field 'mTransitionLayout'", TransitionLayout.class);
        target.mScreenImageView = Utils.castView(Utils.findRequiredView(source, R.id.screen_image_view, "field 'mScreenImageView'"), R.id.screen_image_view, "field 'mScreenImageView'", ScreenImageView.class);
        target.mScreenImageScroll = Utils.castView(Utils.findRequiredView(source, R.id.screen_image_scroll, "field 'mScreenImageScroll'"), R.id.screen_image_scroll, "field 'mScreenImageScroll'", ScrollView.class);
        target.mBaseLayout = Utils.castView(Utils.findRequiredView(source, R.id.base_layout, "field 'mBaseLayout'"), R.id.base_layout, "field 'mBaseLayout'", RelativeLayout.class);
        target.mHeaderFooterRoot = Utils.castView(Utils.findRequiredView(source, R.id.header_footer_root, "field 'mHeaderFooterRoot'"), R.id.header_footer_root, "field 'mHeaderFooterRoot'", HeaderFooterHandleRootLayout.class);

        // The resources come from the source view's context, so the dimension follows that
        // context's configuration.
        Resources resources = source.getContext().getResources();
        // getDimensionPixelSize converts the dimension to whole pixels. The result is a plain int,
        // so unbind leaves it alone.
        target.mDefaultImageMarginTopBottom = resources.getDimensionPixelSize(R.dimen.screen_detail_margin);
    }

    @Override  // butterknife.Unbinder
    public void unbind() {
        // A non-null target means bindings are still live. The null check also makes repeated
        // unbinds detectable.
        ScreenFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.mProgressSpin = null;
            target.mReloadButton = null;
            target.mTransitionLayout = null;
            target.mScreenImageView = null;
            target.mScreenImageScroll = null;
            target.mBaseLayout = null;
            target.mHeaderFooterRoot = null;
            return;
        }
        // Thrown when unbind runs after target was already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
