/*
 * Sizes a preview image to a fraction of the display and renders the screenshot at matching scale.
 * computeLayoutParams stores availableWidth and scale, which bindScreen and getScale then read, so
 * it must run first; bindScreen does this itself.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.preview.render.ImageRenderer;
import app.support.AppHelper;
import app.support.DialogUtils;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.preview.view.PreviewImageView;

/**
 * 竖屏时取屏幕宽度、横屏时取屏幕高度，除以 1.5 作为 ImageView 的宽度，
 * 再按截图原始宽高比计算高度；bindScreen 设置 LayoutParams 后按该宽度缩放显示图片。
 */
public class ScreenImageView extends PreviewImageView {

    public float scale = 1.0f;
    public float availableWidth;

    public ScreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public float getScale() {
        return scale;
    }

    public void bindScreen(Screen screen, ImageRenderer renderer) {
        setLayoutParams(computeLayoutParams(screen));
        // This scale divides by the renderer's width, not the screenshot's origin width, so it can
        // differ from the scale field.
        showScreenImage(renderer, availableWidth / renderer.getWidth());
    }

    public final ViewGroup.LayoutParams computeLayoutParams(Screen screen) {
        Context context = getContext();

        int width = DialogUtils.isPortrait(context) ? AppHelper.getDisplayWidth(context) : AppHelper.getDisplayHeight(context);
        float availableWidth = width / 1.5f;
        this.availableWidth = availableWidth;
        // Example: portrait width 1080 gives 720; an origin of 1440x2560 gives scale 0.5 and
        // height 1280. A zero origin width makes the scale infinite.
        scale = availableWidth / screen.getScreenshotOriginWidth();
        float availableHeight = screen.getScreenshotOriginHeight() * scale;

        // The existing params are edited in place, so the view must already have layout params, as
        // it does after inflation inside a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) availableWidth;
        layoutParams.height = (int) availableHeight;

        return layoutParams;
    }
}
