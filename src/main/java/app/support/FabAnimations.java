/*
 * Plays 200 ms entry and exit animations on a floating action button, all using one shared
 * fast-out-slow-in interpolator. A FloatingActionsMenu gets its own animation resources and the
 * FabShowListener or FabHideListener classes. Any other view gets an inline listener that makes
 * the same visibility change. Showing sets VISIBLE when the animation starts, so a hidden view can
 * be seen animating in. Hiding sets INVISIBLE only after the animation ends, so the view stays
 * drawn while it animates out. A null view is ignored.
 */
package app.support;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.zalrora.android.R;

/**
 * View animations for Floating Action Button.
 */
public class FabAnimations {

    /**
     * One instance is reused for every show and hide animation this class starts.
     */
    public static final Interpolator interpolator = new FastOutSlowInInterpolator();

    public static void show(final View fab) {
        if (fab == null) {
            return;
        }

        // Menus load the _add_screens animation resources rather than the plain fab_in and fab_out
        // ones.
        if (fab instanceof FloatingActionsMenu) {
            FloatingActionsMenu menu = (FloatingActionsMenu)fab;
            Animation fabIn = AnimationUtils.loadAnimation(menu.getContext(), R.anim.fab_in_add_screens);
            fabIn.setDuration(200);
            fabIn.setInterpolator(interpolator);
            fabIn.setAnimationListener(new FabShowListener(menu));
            menu.startAnimation(fabIn);
        } else {
            Animation fabIn = AnimationUtils.loadAnimation(fab.getContext(), R.anim.fab_in);
            fabIn.setDuration(200);
            fabIn.setInterpolator(interpolator);
            fabIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                    fab.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });
            fab.startAnimation(fabIn);
        }
    }

    public static void hide(final View fab) {
        if (fab == null) {
            return;
        }

        if (fab instanceof FloatingActionsMenu) {
            FloatingActionsMenu menu = (FloatingActionsMenu) fab;
            Animation fabOut = AnimationUtils.loadAnimation(menu.getContext(), R.anim.fab_out_add_screens);
            fabOut.setDuration(200);
            fabOut.setInterpolator(interpolator);
            fabOut.setAnimationListener(new FabHideListener(menu));
            menu.startAnimation(fabOut);
        } else {

            Animation fabOut = AnimationUtils.loadAnimation(fab.getContext(), R.anim.fab_out);
            fabOut.setDuration(200);
            fabOut.setInterpolator(interpolator);
            fabOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE rather than GONE keeps the button's layout space, so the views
                    // around it do not shift when it disappears.
                    fab.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            fab.startAnimation(fabOut);

        }
    }

    /**
     * Grows the view from zero to full size on both axes over duration milliseconds. The view
     * jumps to scale 0 at once, whatever scale it had before.
     */
    public static void scaleIn(View view, long duration) {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f));
        scaleAnimator.setDuration(duration);
        scaleAnimator.start();
    }

}
