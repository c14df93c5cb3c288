/*
 * A ScrollView that can be told to refuse new touch gestures and that reports each scroll position
 * change to a single optional listener. When scrollable is false, both interception and
 * ACTION_DOWN handling return false, so a gesture starting afterwards never becomes a scroll,
 * while events of a gesture already underway still reach the base class.
 */
package com.zalrora.android.preview.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.View
import android.widget.ScrollView

class ObservableScrollView : ScrollView {
    private var scrollChangeListener: ScrollChangeListener? = null
    var scrollable = true

    interface ScrollChangeListener {
        fun onScrolled(scrollView: View, x: Int, y: Int, oldX: Int, oldY: Int)
    }

    constructor(ctx: Context, set: AttributeSet?) : super(ctx, set, 0)

    /**
     * Returning false while disabled leaves the touch stream with the child views instead of
     * letting this view take it over.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = scrollable && super.onInterceptTouchEvent(ev)

    // Only the initial touch-down is blocked when scrolling is disabled
    override fun onTouchEvent(ev: MotionEvent) = if (ev.action == ACTION_DOWN) {
        scrollable && super.onTouchEvent(ev)
    } else {
        super.onTouchEvent(ev)
    }

    /**
     * Made public and forwarded to the listener after the base class runs; setting a new listener
     * replaces the previous one.
     */
    public override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        scrollChangeListener?.onScrolled(this, x, y, oldX, oldY)
    }

    fun setScrollChangeListener(scrollChangeListener: ScrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener
    }
}
