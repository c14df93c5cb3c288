/*
 * Comment text field that catches the back key before the soft keyboard handles it. On a back
 * key-down with a listener set, the listener is cast to CommentEditBackListener. Its
 * PinCommentsFragment then handles the back press, but only while the soft input is shown and the
 * last pin is pending.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import app.presentation.listener.CommentEditBackListener;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import androidx.appcompat.widget.AppCompatEditText;

public class CommentEditText extends AppCompatEditText {
    public OnBackKeyPressedListener backKeyListener;

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackKeyPressedListener(OnBackKeyPressedListener listener) {
        backKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only key-down is checked, so one back press is handled once and not again on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (backKeyListener != null) {
                CommentEditBackListener backListener = (CommentEditBackListener) backKeyListener;
                PinCommentsFragment fragment = backListener.fragment;
                // A pending last pin is one whose number is not shown yet, as tested by
                // CommentPinsLayout.isLastPinPending.
                if (fragment.softInputShown && fragment.mCommentPinsLayout.isLastPinPending()) {
                    backListener.fragment.handleBackPress();
                }

                return false;   // the IME still receives the key
            }
        }

        // Other keys, key-up events, and the case with no listener all fall through to the default
        // handling.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnBackKeyPressedListener {

    }
}
