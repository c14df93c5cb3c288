/*
 * Shows a centered horizontal row of radio-button dots, one per tutorial page. setCount rebuilds
 * the dots and checks the first one. Each dot's click handler casts the stored listener to
 * TutorialIndicatorListener and moves both the activity's indicator and its ViewPager to that
 * dot's index, so setOnClickSimpleIndicator must be called before any dot is tapped. Because the
 * dots sit in a RadioGroup, checking one dot unchecks the others.
 */
package com.zalrora.android.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.listener.TutorialIndicatorListener;

import com.zalrora.android.R;

public class SimpleIndicator extends RadioGroup {
    public int count;

    public SimpleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Replaces every existing dot, so calling it again with a new count leaves no old buttons
     * behind. The count is stored first because setCurrentPosition clamps against it.
     */
    public void setCount(final int count) {
        this.count = count;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            final RadioButton button = new RadioButton(getContext());
            // Copied into a final local so each anonymous listener captures its own index.
            final int position = i;
            button.setButtonDrawable(R.drawable.indicator);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TutorialIndicatorListener indicatorListener = (TutorialIndicatorListener) listener;
                    indicatorListener.activity.mIndicator.setCurrentPosition(position);
                    indicatorListener.activity.mViewPager.setCurrentItem(position);
                }
            });
            addView(button);
        }
        // -1 is clamped up to 0 when there is at least one dot, so the first dot starts checked.
        // With count 0, nothing is checked.
        setCurrentPosition(-1);
    }

    /**
     * Clamps out-of-range positions instead of failing: with count 3, position 7 becomes 2 and -4
     * becomes 0.
     */
    public void setCurrentPosition(int currentPosition) {
        if (currentPosition >= count) {
            currentPosition = count - 1;
        }
        if (currentPosition < 0) {
            currentPosition = (count > 0) ? 0 : -1;
        }
        // True only when count is 0, because the position was forced to -1 and there is no child
        // to check.
        if (currentPosition < 0 || currentPosition >= count) {
            return;
        }
        ((RadioButton) getChildAt(currentPosition)).setChecked(true);
    }

    public OnIndicatorClickListener listener;
    public void setOnClickSimpleIndicator(OnIndicatorClickListener listener){
        this.listener = listener;
    }
    public interface OnIndicatorClickListener{

    }
}
