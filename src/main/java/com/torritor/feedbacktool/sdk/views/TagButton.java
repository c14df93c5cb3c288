/*
 * A toggle tag made of an inflated layout with one label. Its text can come from the XML text
 * attribute, and setChecked stores the state and restyles the label: blue with a blue dot when
 * checked, gray with a clear dot otherwise.
 */
package com.torritor.feedbacktool.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torritor.feedbacktool.sdk.R;

public class TagButton extends FrameLayout {

    private TextView label;
    /**
     * Changed only by setChecked; nothing in this class flips it on click.
     */
    private boolean checked;

    public TagButton(Context context) {
        this(context, null);
    }

    public TagButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.balto_sdk_view_feedback_tag, this);
        label = (TextView) findViewById(R.id.baltoSdk_feedbackTag_label_tagName);

        // set label text
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.TagButton);
        // Null when the attribute is absent, in which case the layout's own label text is kept;
        // recycle releases the TypedArray after the read.
        String text = attributes.getString(R.styleable.TagButton_text);
        attributes.recycle();
        if (text != null) {
            label.setText(text);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        label.setTextColor(ContextCompat.getColor(
            getContext(),
            checked ? R.color.baltoSdk_balto_blue : R.color.baltoSdk_gray_2
        ));
        // The dot goes in the bottom compound slot; the zeros clear the other three sides.
        label.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            checked ? R.drawable.balto_sdk_dot_blue : R.drawable.balto_sdk_dot_clear
        );
    }

    public boolean isChecked() {
        return checked;
    }

    public CharSequence getText() {
        return label.getText();
    }
}
