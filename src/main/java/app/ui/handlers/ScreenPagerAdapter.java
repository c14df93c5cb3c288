package app.ui.handlers;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.screens.model.ScreenHolder;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.fragment.ScreenFragment;

import e.m.a.j_2;
import e.m.a.s_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the screen holders, one ScreenFragment per holder, in list order.
 */
public class ScreenPagerAdapter extends s_2 {

    public Context context;
    public List<ScreenHolder> screens;

    public ScreenPagerAdapter(j_2 fragmentManager, List<ScreenHolder> screens, Context context) {
        super(fragmentManager);

        this.context = context;

        // At least one screen is required, so the page count starts above zero.
        if (screens == null || screens.size() == 0) {
            throw new IllegalArgumentException("Screen is required.");
        }

        this.screens = screens;
    }

    @Override
    public int c() {
        return this.screens.size();
    }

    @Override
    public Fragment l(int position) {
        ScreenFragment screenFragment = new ScreenFragment();
        // The position must lie within 0 to size-1, or get throws.
        screenFragment.model = this.screens.get(position);
        return screenFragment;
    }

    /**
     * Returns each holder's Screen in the same order. Returns null, not an empty list, when there
     * are no holders.
     */
    public List<Screen> getScreens() {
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
    public int d(Object object) {
        // The same value, -1, is returned for every object.
        return -1;
    }
}
