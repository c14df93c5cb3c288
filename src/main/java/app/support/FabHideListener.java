/*
 * Animation listener that makes a FloatingActionsMenu INVISIBLE only once its exit animation ends,
 * so the menu stays drawn while it animates out. FabAnimations.hide attaches it.
 */
package app.support;

import android.view.View;
import android.view.animation.Animation;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Animation listener for the hiding of a FAB menu.
 */
public final class FabHideListener implements Animation.AnimationListener {

    public final FloatingActionsMenu menu;

    public FabHideListener(FloatingActionsMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        menu.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
