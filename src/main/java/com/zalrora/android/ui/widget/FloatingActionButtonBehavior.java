package com.zalrora.android.ui.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionButton;

/**
 * This is a Behavior that helps when using a {@link Snackbar} in conjunction with a
 * {@link FloatingActionButton}.
 * <p/>
 * This behavior watches for Snackbars being shown, and translates the Y-value of the FAB so that is
 * is always above the Snackbar.
 */
public class FloatingActionButtonBehavior extends
        CoordinatorLayout.Behavior<FloatingActionButton> {

    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Only Snackbar layouts trigger onDependentViewChanged for the button.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child,
                                          View dependency) {
        // Lifts the button by the part of the snackbar that is on screen. For example, height 120
        // and translation 40 while sliding in gives -80. Once the snackbar is fully out, the value
        // is capped at 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        // Reports that the button's position changed.
        return true;
    }

}
