/*
 * Feeds a view pager one ScreenFragment per ScreenHolder, creating a new fragment for each
 * requested page and setting its screenModel field directly. FragmentStatePagerAdapter handles
 * saving and restoring fragment state.
 */
package app.ui.handlers;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.screens.model.ScreenHolder;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.fragment.ScreenFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScreenPagerAdapter extends FragmentStatePagerAdapter {

    public Context context;
    public List<ScreenHolder> screens;

    public ScreenPagerAdapter(FragmentManager fragmentManager, List<ScreenHolder> screens, Context context) {
        super(fragmentManager);

        this.context = context;

        // A null or empty list is rejected, so getCount returns at least 1 while the list is left
        // unchanged.
        if (screens == null || screens.size() == 0) {
            throw new IllegalArgumentException("Screen is required.");
        }

        this.screens = screens;
    }

    @Override
    public int getCount() {
        return this.screens.size();
    }

    @Override
    public Fragment getItem(int position) {
        ScreenFragment screenFragment = new ScreenFragment();
        screenFragment.screenModel = this.screens.get(position);
        return screenFragment;
    }

    public List<Screen> getScreens() {
        // Returns null rather than an empty list when screens is null or empty; otherwise it
        // returns each holder's Screen in page order.
        if(this.screens == null || this.screens.size() == 0) {
            return null;
        }

        List<Screen> screensModels = new ArrayList<>(screens.size());
        for(ScreenHolder holder : this.screens) {
            screensModels.add(holder.screen);
        }

        return screensModels;
    }

    @Override
    public int getItemPosition(Object object) {
        // -1 equals PagerAdapter.POSITION_UNCHANGED, so notifyDataSetChanged keeps every existing
        // fragment on its page instead of recreating it.
        return -1;
    }
}
