package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenGroup;

import java.util.Collections;
import java.util.List;

import app.support.ScreenSorter;

import rx.functions.Func2;

public class SortProjectsFunc implements Func2 {

    public SortProjectsFunc(ServiceLocator serviceLocator) {

    }

    /**
     * The first argument holds the project's screen groups and the second its screens.
     * Collections.sort reorders the screens in place by group, and the same list is returned.
     */
    @Override
    public Object call(Object o1, Object o2) {
        List<ScreenGroup> groups = (List<ScreenGroup>) o1;
        List<Screen> screens = (List<Screen>) o2;
        Collections.sort(screens, new ScreenSorter.GroupScreenComparator(null, groups));
        return screens;
    }
}
