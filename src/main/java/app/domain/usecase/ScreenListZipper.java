/*
 * Two-list combiner that builds a ScreenList; the constructor takes the groups first and the
 * screens second.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.ScreenList;

import java.util.List;

import rx.functions.Func2;

public class ScreenListZipper
        implements Func2<List, List, ScreenList> {
    public ScreenListZipper(ScreenEditorServices deleter) {
    }

    @Override
    public ScreenList call(List screens, List screenGroups) {
        return new ScreenList(screenGroups, screens);
    }
}
