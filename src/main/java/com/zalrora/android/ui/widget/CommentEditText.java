/*
 * A text field that tells a registered listener when the back key goes down before the input
 * method handles it, for example while the soft keyboard is showing. The listener is only
 * notified; the key then continues through normal handling.
 */
package com.zalrora.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class CommentEditText extends EditText {

    private static final String TAG = CommentEditText.class.getName();

    private OnBackKeyPressedListener backKeyListener;

    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (backKeyListener != null) {
                    backKeyListener.onBackKeyPressed(this);
                }
            }
        }

        // The listener cannot consume the key, since the superclass result is returned either way.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackKeyPressedListener(OnBackKeyPressedListener listener) {
        this.backKeyListener = listener;
    }

    public interface OnBackKeyPressedListener {
        public void onBackKeyPressed(View view);
    }
}
