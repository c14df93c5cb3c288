/*
 * Numbers the screens given at construction one after another, starting after the incoming seq,
 * and changes them in place.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import java.util.List;

import rx.functions.Func1;

// Attach sequences to screens
public class ScreenSeqFunc implements Func1 {

    private final List<Screen> models;

    public ScreenSeqFunc(ProjectServices services, List<Screen> models) {
        this.models = models;
    }

    @Override
    public Object call(Object data) {
        Integer seq = (Integer) data;
        for (Screen model : models) {
            // Pre-increment means a start of -1 gives 0, 1, 2, and a start of 4 gives 5, 6, 7.
            model.setSeq(++seq);
        }
        return models;
    }

}
