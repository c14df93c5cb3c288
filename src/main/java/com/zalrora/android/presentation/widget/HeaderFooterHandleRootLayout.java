/*
 * Hosts the header and footer handles, which are created on inflation and linked to each other. It
 * holds the values they share while dragging: origin and maximum Y, screen height, scale, and the
 * stored header and footer sizes. Each handle gets its own DragTracker, which reaches back to this
 * layout. setupHandles sizes both handles to the image width and keeps this layout invisible until
 * its width matches a handle's.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.zalrora.android.R;

public class HeaderFooterHandleRootLayout extends RelativeLayout {

    public HeaderFooterHandleLayout headerHandle;
    public HeaderFooterHandleLayout footerHandle;

    /**
     * Layout-pixel positions written by a handle on release; footerSize is counted from the top of
     * screenHeight.
     */
    public int headerSize;
    public int footerSize;
    public int originY;
    public int maxY;
    /**
     * Divisor that turns layout pixels into stored values; must be set before any drag converts a
     * position.
     */
    public float screenScale;
    public int screenHeight;

    public EventListener eventListener;

    public interface EventListener {
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setScreenScale(float scale) {
        screenScale = scale;
    }

    /**
     * Per-handle drag state: lastRawY is the previous raw touch Y, and currentY is the working Y
     * during a move.
     */
    public class DragTracker implements HeaderFooterHandleLayout.TouchEventListener {

        public int lastRawY;
        public int currentY;
        // gives the handles access to the root layout
        public HeaderFooterHandleRootLayout rootLayout = HeaderFooterHandleRootLayout.this;
    }

    public HeaderFooterHandleRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        headerHandle = createHandle(HeaderFooterHandleLayout.Kind.HEADER);
        footerHandle = createHandle(HeaderFooterHandleLayout.Kind.FOOTER);
        headerHandle.setRelatedHandle(footerHandle);
        footerHandle.setRelatedHandle(headerHandle);
        addView(headerHandle);
        addView(footerHandle);
        // Stays hidden until the width check in setupHandles passes.
        setVisibility(INVISIBLE);
    }

    public final HeaderFooterHandleLayout createHandle(HeaderFooterHandleLayout.Kind k) {
        // Inflated without attaching, because onFinishInflate adds each handle itself.
        HeaderFooterHandleLayout handle = (HeaderFooterHandleLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_header_footer, headerHandle, false);
        handle.setKind(k);
        handle.setTouchEventListener(new DragTracker());
        return handle;
    }

    public void setupHandles(int imageWidth, int imageHeight) {
        screenHeight = imageHeight;
        headerHandle.setBaseWidth(imageWidth);
        footerHandle.setBaseWidth(imageWidth);
        // Once the header handle has laid out at its new width, this layout takes that width and
        // removes the listener, so it runs only once.
        headerHandle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHandle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LayoutParams params = (LayoutParams) HeaderFooterHandleRootLayout.this.getLayoutParams();
                params.width = headerHandle.getWidth();
                HeaderFooterHandleRootLayout.this.setLayoutParams(params);
            }
        });

        // Can run over several layout passes; it removes itself only once the widths match.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // stay hidden until the width matches the handle's width
                if (getWidth() != headerHandle.getWidth()) {
                    return;
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setVisibility(VISIBLE);
            }
        });
    }

    public HeaderFooterHandleLayout getHeaderHandleLayout() {
        return headerHandle;
    }

    public HeaderFooterHandleLayout getFooterHandleLayout() {
        return footerHandle;
    }

    public int getHeaderY() {
        return (int) headerHandle.getY();
    }

    public int getFooterY() {
        return (int) footerHandle.getY();
    }

    /**
     * Example: a handle at Y 400 with originY 100 and height 60 gives a centre of 330.
     */
    public int getHandleCenterY(View handle) {
        return (int) (handle.getY() - originY + handle.getHeight() / 2);
    }

    /**
     * Example: currentY 300 with scale 2 gives 150.
     */
    public int toHeaderValue(int currentY) {
        return (int) (currentY / screenScale);
    }

    /**
     * Measures from the bottom: screenHeight 1200, currentY 300 and scale 2 give 450.
     */
    public int toFooterValue(int currentY) {
        return (int) ((screenHeight - currentY) / screenScale);
    }
}
