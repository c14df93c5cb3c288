/*
 * Supplies the tutorial pager with four pages, each a new TutorialFragment that receives its page
 * index through its arguments.
 */
package app.ui.handlers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrora.android.presentation.fragment.TutorialFragment;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    public TutorialPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment gets nothing but its position, so each page must be fully described by that
        // index.
        Bundle bundle = new Bundle();
        bundle.putInt("ARGUMENT_KEY_TUTORIAL_POSITION", position);
        Fragment fragment = new TutorialFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Positions passed to getItem therefore run from 0 to 3.
        return 4;
    }
}
