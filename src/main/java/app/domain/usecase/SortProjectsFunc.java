package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import java.util.Collections;
import java.util.List;

import app.support.ScreenSorter;

import rx.functions.Func2;

public class SortProjectsFunc implements Func2 {

    public SortProjectsFunc(ServiceLocator serviceLocator) {

    }

    /**
     * The first argument holds the bookmarked ids and the second the projects. Collections.sort
     * reorders that list in place, and the same list is returned.
     */
    @Override
    public Object call(Object o1, Object o2) {
        List<Long> bookmarkedIds = (List<Long>) o1;
        List<Project> projectList = (List<Project>) o2;
        Collections.sort(projectList, new ScreenSorter.GroupScreenComparator(null, bookmarkedIds, null));
        return projectList;
    }
}
