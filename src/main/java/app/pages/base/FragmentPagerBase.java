package app.pages.base;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Base pager whose subclasses supply, for each position, the tab icon shown while the page is not
 * selected (getPageId) and while it is (getPageLayout).
 */
public abstract class FragmentPagerBase extends FragmentPagerAdapter {

    public FragmentPagerBase(FragmentManager fm) {
        super(fm);
    }

    public abstract int getPageId(int position);

    public abstract int getPageLayout(int position);

}
