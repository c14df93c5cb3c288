/*
 * Drawer callbacks for MainActivity. Opening the drawer refreshes the activity's drawer state.
 * Reaching the idle state may show the add floating action button with an animation. Slide events
 * are ignored.
 */
package app.listener;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.support.FabAnimations;

import com.zalrora.android.presentation.MainActivity;

public class MainDrawerListener implements DrawerLayout.DrawerListener {

    public final MainActivity activity;
    /**
     * Starts at 0.0F. Opening or closing the drawer, or reaching idle, reset it to -1, which blocks the FAB show
     * below.
     */
    public float drawerOffset;

    public MainDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.updateDrawerState();
        drawerOffset = -1.0F;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerOffset = -1.0F;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (newState == DrawerLayout.STATE_IDLE) {
            // The exact float comparison works because this class stores only the literals 0.0F
            // and -1.0F. Nothing here sets the field back to 0, so within this class the check can
            // pass only on an idle change that comes before any open or close.
            if (drawerOffset == 0.0F
                && activity.mAddFloatingActionButton.getVisibility() != View.VISIBLE)
            {
                // The visibility check keeps the show animation from running again on a button
                // that is already visible.
                FabAnimations.show(activity.mAddFloatingActionButton);
            }
            drawerOffset = -1.0F;
        }
    }
}
