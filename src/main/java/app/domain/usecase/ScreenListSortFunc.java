/*
 * Map step that orders a screen list in place with ScreenSorter and returns the same list
 * instance.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import java.util.List;

import rx.functions.Func1;

import app.support.ScreenSorter;

public class ScreenListSortFunc implements Func1<List<Screen>, List<Screen>> {
    public ScreenListSortFunc(ScreenIdLookup lookup) {
    }


    @Override
    public List<Screen> call(List<Screen> screens) {
        // sort screens in place
        ScreenSorter.sort(screens);
        return screens;
    }
}
