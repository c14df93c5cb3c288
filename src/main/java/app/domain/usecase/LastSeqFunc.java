/*
 * Returns the seq of the last screen in a list, or -1 for a null or empty list; the list's order
 * decides which screen counts as last.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import java.util.List;

import rx.functions.Func1;

// Check last sequence number
public class LastSeqFunc implements Func1 {

    public LastSeqFunc(ProjectServices projectServices) {}

    @Override
    public Object call(Object models) {
        List<Screen> screens = (List<Screen>) models;
        return (screens == null || screens.isEmpty()) ? -1 : screens.get(screens.size() - 1).getSeq();
    }

}
