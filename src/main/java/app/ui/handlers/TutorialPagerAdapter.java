package app.ui.handlers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalrora.android.presentation.fragment.TutorialFragment;

/**
 * Tutorial pager with a fixed page count.
 */
public class TutorialPagerAdapter extends e.m.a.s_2 {

    public TutorialPagerAdapter(e.m.a.j_2 fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment l(int position) {
        Bundle bundle = new Bundle();
        // Each fragment receives its own position, from 0 to 3.
        bundle.putInt("ARGUMENT_KEY_TUTORIAL_POSITION", position);
        Fragment fragment = new TutorialFragment();
        fragment.F0(bundle);
        return fragment;
    }

    @Override
    public int c() {
        // This count must match the number of tutorial pages.
        return 4;
    }
}
