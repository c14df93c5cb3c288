package app.listener;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.ScreenEditorActivity;

import java.util.List;

import rx.functions.Action1;

/**
 * Action1 that ignores the screen list it receives and empties the activity's selectedScreens, so
 * every call drops the current selection.
 */
public class ScreenListClearAction implements Action1<List<Screen>> {

    public final ScreenEditorActivity activity;

    public ScreenListClearAction(ScreenEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<Screen> screenList) {
        activity.selectedScreens.clear();
    }
}
