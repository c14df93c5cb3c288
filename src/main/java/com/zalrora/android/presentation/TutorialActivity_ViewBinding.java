/*
 * Links TutorialActivity's pager and indicator fields to their views under a given root, and sets
 * both back to null on unbind.
 */
package com.zalrora.android.presentation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.presentation.view.SimpleIndicator;

import butterknife.internal.Utils;

public class TutorialActivity_ViewBinding implements Unbinder {
    public TutorialActivity target;

    public TutorialActivity_ViewBinding(TutorialActivity target, View view) {
        this.target = target;
        // Each lookup throws if its id is missing from the view or if the view has a different
        // type.
        target.mViewPager = Utils.castView(Utils.findRequiredView(view, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.castView(Utils.findRequiredView(view, R.id.indicator, "field 'mIndicator'"), R.id.indicator, "field 'mIndicator'", SimpleIndicator.class);
    }

    @Override
    public void unbind() {
        TutorialActivity target = this.target;
        // Calling unbind after an earlier unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mViewPager = null;
        target.mIndicator = null;
    }
}
