package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

/**
 * Behavior that moves the {@link FloatingActionButton} up by the height of a shown
 * {@link Snackbar} so that the snackbar does not cover it, and animates it back once the snackbar is removed.
 */
public class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Only snackbars affect the button's position.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Moves the button up by the visible part of the snackbar. A 48 px snackbar at translation
        // 0 gives -48. min keeps the button from moving below its resting position.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Animates back only if the button was moved.
        if (child.getTranslationY() != 0) {
            child.animate().translationY(0).start();
        }
    }
}
