/*
 * Side-effect callback for a Boolean result: when true it clears the held screen's files through
 * ScreenEditorServices, and false does nothing.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import rx.functions.Action1;

public class BookmarkScreenAction implements Action1<Boolean> {
    public final ScreenEditorServices deleter;
    public final Screen screen;

    public BookmarkScreenAction(ScreenEditorServices deleter, Screen screen) {
        this.deleter = deleter;
        this.screen = screen;
    }

    @Override
    public void call(Boolean bookmarked) {
        if (bookmarked) {
            ScreenEditorServices.clearScreenFiles(deleter, screen);
        }
    }
}
