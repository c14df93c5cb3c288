/*
 * Animation listener that makes a FloatingActionsMenu VISIBLE as soon as its entry animation
 * starts, so a hidden menu is seen animating in. FabAnimations.show attaches it.
 */
package app.support;

import android.view.View;
import android.view.animation.Animation;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Animation listener for the display of a FAB menu.
 */
public final class FabShowListener implements Animation.AnimationListener {

    public final FloatingActionsMenu menu;

    public FabShowListener(FloatingActionsMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        menu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
