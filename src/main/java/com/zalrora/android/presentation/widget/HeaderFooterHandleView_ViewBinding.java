/*
 * Binds the four child views of a HeaderFooterHandleView by id, and clears those references again
 * on unbind.
 */
package com.zalrora.android.presentation.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class HeaderFooterHandleView_ViewBinding implements Unbinder {
    public HeaderFooterHandleView target;

    public HeaderFooterHandleView_ViewBinding(HeaderFooterHandleView target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view is not the expected type, so a layout
        // mismatch shows up at bind time rather than at first use.
        target.mImageHandle = Utils.castView(Utils.findRequiredView(source, R.id.image_handle, "field 'mImageHandle'"), R.id.image_handle, "field 'mImageHandle'", ImageView.class);
        target.mImageHandlePress = Utils.castView(Utils.findRequiredView(source, R.id.image_handle_press, "field 'mImageHandlePress'"), R.id.image_handle_press, "field 'mImageHandlePress'", ImageView.class);
        target.mImageHandleMoving = Utils.castView(Utils.findRequiredView(source, R.id.image_handle_moving, "field 'mImageHandleMoving'"), R.id.image_handle_moving, "field 'mImageHandleMoving'", ImageView.class);
        target.mTextHandleMoving = Utils.castView(Utils.findRequiredView(source, R.id.text_handle_moving, "field 'mTextHandleMoving'"), R.id.text_handle_moving, "field 'mTextHandleMoving'", TextView.class);
    }

    @Override
    public void unbind() {
        HeaderFooterHandleView target = this.target;
        // Unbinding twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the target's fields are cleared; the views themselves are not touched.
        target.mImageHandle = null;
        target.mImageHandlePress = null;
        target.mImageHandleMoving = null;
        target.mTextHandleMoving = null;
    }
}
