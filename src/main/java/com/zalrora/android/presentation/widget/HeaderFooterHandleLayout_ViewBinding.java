/*
 * Binds a HeaderFooterHandleLayout to its two end views, its bar and two dimension resources, and
 * clears the view references again on unbind.
 */
package com.zalrora.android.presentation.widget;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class HeaderFooterHandleLayout_ViewBinding implements Unbinder {
    public HeaderFooterHandleLayout target;

    public HeaderFooterHandleLayout_ViewBinding(HeaderFooterHandleLayout target, View source) {
        this.target = target;

        // Binding fails at once if an id is missing or a view has the wrong type, rather than at
        // first use.
        target.mLeft = Utils.castView(Utils.findRequiredView(source, R.id.handle_left, "field 'mLeft'"), R.id.handle_left, "field 'mLeft'", HeaderFooterHandleView.class);
        target.mRight = Utils.castView(Utils.findRequiredView(source, R.id.handle_right, "field 'mRight'"), R.id.handle_right, "field 'mRight'", HeaderFooterHandleView.class);
        target.mBar = Utils.findRequiredView(source, R.id.bar, "field 'mBar'");

        Resources res = source.getContext().getResources();
        // Read as whole pixels; unbind leaves these two values in place and clears only the view
        // fields.
        target.handleBarWidth = res.getDimensionPixelSize(R.dimen.handle_width);
        target.handleTouchableWidth = res.getDimensionPixelSize(R.dimen.handle_touchable_size);
    }

    @Override
    public void unbind() {
        HeaderFooterHandleLayout target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLeft = null;
        target.mRight = null;
        target.mBar = null;
    }
}
