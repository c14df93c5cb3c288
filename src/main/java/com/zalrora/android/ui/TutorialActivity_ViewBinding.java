/*
 * Binds TutorialActivity's pager and indicator fields to the views with ids view_pager and
 * indicator in the source view, and clears both on unbind. A missing or mistyped view makes the
 * constructor fail, and a second unbind throws because the target is nulled by the first.
 */
package com.zalrora.android.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;
import com.zalrora.android.ui.view.SimpleIndicator;

public class TutorialActivity_ViewBinding<T extends TutorialActivity> implements Unbinder {

    protected T target;

    public TutorialActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", SimpleIndicator.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mViewPager = null;
        target.mIndicator = null;

        this.target = null;
    }
}
