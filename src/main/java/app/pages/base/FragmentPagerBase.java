package app.pages.base;

import e.m.a.j_2;
import e.m.a.q_2;

/**
 * Base pager whose subclasses supply a page id and layout for each position.
 */
public abstract class FragmentPagerBase extends q_2 {

    public FragmentPagerBase(j_2 fm) {
        super(fm);
    }

    public abstract int getPageId(int position);

    public abstract int getPageLayout(int position);

}
