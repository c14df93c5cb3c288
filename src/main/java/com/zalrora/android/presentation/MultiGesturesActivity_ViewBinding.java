/*
 * Connects MultiGesturesActivity to its layout by assigning its tab strip and view pager, both
 * found by id. It also wires the save button. A click notifies every analytics listener through
 * onSaveLink, then calls the activity's persistGestures, then finishes the activity. unbind clears
 * both fields and the click listener, and it may run only once.
 */
package com.zalrora.android.presentation;

import android.view.View;

import app.support.AppHelper;
import app.tracking.ActivityListener;

import butterknife.Unbinder;

import com.example.android.common.view.SlidingTabLayout;
import com.zalrora.android.R;
import com.zalrora.android.presentation.view.SwipeControllableViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MultiGesturesActivity_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    public MultiGesturesActivity target;

    /**
     * Kept so unbind can remove the click listener from the save button.
     */
    public View saveButtonView;

    public MultiGesturesActivity_ViewBinding(MultiGesturesActivity target, View source) {
        this.target = target;
        target.mSlidingTabLayout = Utils.castView(Utils.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'"), R.id.sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.castView(Utils.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'", SwipeControllableViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.save_button, "method 'saveGestures'");
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Order on save: each analytics service is notified first, then the stored
                // gestures are reported, then the screen closes.
                for (ActivityListener listener : AppHelper.getAnalytics(target).services) {
                    listener.onSaveLink();
                }
                target.persistGestures();
                target.finish();
            }
        });
    }

    @Override
    public void unbind() {
        MultiGesturesActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mSlidingTabLayout = null;
        target.mViewPager = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}
