/*
 * Shows a centred horizontal row of radio buttons, one per page, and checks the one for the
 * current position; as a radio group, checking one unchecks the others. setCount rebuilds the
 * buttons and must run before setCurrentPosition has anything to check.
 */
package com.zalrora.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalrora.android.R;

public class SimpleIndicator extends RadioGroup {

    private int count;

    public SimpleIndicator(Context context) {
        this(context, null);
    }

    public SimpleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        this.count = count;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            RadioButton child = new RadioButton(getContext());
            child.setButtonDrawable(R.drawable.indicator);
            addView(child);
        }
        // Passing -1 lands on the first button when count is positive, so a fresh count starts
        // with button 0 checked.
        setCurrentPosition(-1);
    }

    public void setCurrentPosition(int position) {
        // Clamps out-of-range positions: with count 3, a position of 5 becomes 2 and -4 becomes 0;
        // with count 0 both end at -1 and nothing is checked.
        if (position >= count) {
            position = count - 1;
        }
        if (position < 0) {
            position = -1;
            if (count > 0) {
                position = 0;
            }
        }

        if (position >= 0 && position < count) {
            ((RadioButton) getChildAt(position)).setChecked(true);
        }
    }
}
