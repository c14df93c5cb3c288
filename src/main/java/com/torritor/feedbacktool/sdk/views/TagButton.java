package com.torritor.feedbacktool.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torritor.feedbacktool.sdk.Resources2;

public class TagButton extends FrameLayout {

    private TextView label;

    public TagButton(Context context) {
        this(context, null);
    }

    public TagButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), Resources2.Layout.balto_sdk_view_feedback_tag, this);
        label = (TextView) findViewById(Resources2.Id.baltoSdk_feedbackTag_label_tagName);

        // set label text
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, Resources2.styleable.TagButton);
        // The text attribute is optional. Without it the label keeps the text from the layout.
        String text = attributes.getString(Resources2.styleable.TagButton_text);
        if (text != null) {
            label.setText(text);
        }
    }

    /**
     * Checked shows blue text with a blue dot. Unchecked shows gray text with a clear dot that
     * keeps the same spacing.
     */
    public void setChecked(boolean checked) {
        label.setTextColor(ContextCompat.getColor(
            getContext(),
            checked ? Resources2.Color2.baltoSdk_balto_blue : Resources2.Color2.baltoSdk_gray_2
        ));
        // The dot is placed below the label text.
        label.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            checked ? Resources2.Drawable2.balto_sdk_dot_blue : Resources2.Drawable2.balto_sdk_dot_clear
        );
    }

}
