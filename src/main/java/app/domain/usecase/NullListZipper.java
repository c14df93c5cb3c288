/*
 * Casts both inputs to List, so non-list inputs throw ClassCastException, and always returns null.
 */
package app.domain.usecase;

import java.util.List;

import rx.functions.Func2;

public class NullListZipper implements Func2 {
    public NullListZipper(ProjectSyncFunc projectSyncFunc) {
    }

    @Override
    public Object call(Object o, Object o2) {
        List first = (List) o;
        List second = (List) o2;
        return null;
    }
}
