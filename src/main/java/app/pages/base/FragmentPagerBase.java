package app.pages.base;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Base pager whose subclasses supply a page id and layout for each position.
 */
public abstract class FragmentPagerBase extends FragmentPagerAdapter {

    public FragmentPagerBase(FragmentManager fm) {
        super(fm);
    }

    public abstract int getPageId(int position);

    public abstract int getPageLayout(int position);

}
