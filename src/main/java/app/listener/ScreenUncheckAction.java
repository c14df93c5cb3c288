/*
 * Action1 that clears the checked flag on each Screen it receives. The activity argument is
 * ignored.
 */
package app.listener;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.ScreenEditorActivity;

import rx.functions.Action1;

public class ScreenUncheckAction implements Action1<Screen> {

    public ScreenUncheckAction(ScreenEditorActivity activity) {}

    @Override
    public void call(Screen screen) {
        screen.setChecked(false);
    }
}
