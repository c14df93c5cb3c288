/*
 * Sorts the second list in place with ScreenSorter, then wraps the unchanged first list and the
 * sorted second list in a ScreenList.
 */
package app.domain.usecase;

import app.support.ScreenSorter;

import com.zalrora.android.domain.model.ScreenList;

import java.util.List;

import rx.functions.Func2;

public class SortedScreenListZipper implements Func2 {

    public SortedScreenListZipper(ScreenRepositoryImpl repository) {
    }

    @Override
    public Object call(Object o, Object o2) {
        List list = (List) o;
        List list1 = (List) o2;
        ScreenSorter.sort(list1);
        return new ScreenList(list, list1);
    }
}
