/*
 * Applies a loaded ScreenList to ScreensFragment by showing the screens or the load error,
 * optionally scrolling to the last item. It then posts a FINISHED ScreenLoadEvent with the
 * screen-type items on the bus.
 */
package app.presentation.listener;

import app.support.BusProvider;
import app.support.event.ScreenLoadEvent;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenList;
import com.zalrora.android.presentation.fragment.ScreensFragment;

import java.util.List;

import rx.Observer;

/**
 * Receives a loaded screen list for ScreensFragment; completion is ignored, and an error shows the
 * load error.
 */
public class ScreenListObserver implements Observer<ScreenList> {

    public final ScreensFragment fragment;
    public final boolean scrollToEnd;

    public ScreenListObserver(ScreensFragment fragment, boolean scrollToEnd) {
        this.fragment = fragment;
        this.scrollToEnd = scrollToEnd;
    }

    @Override
    public void onCompleted() { }

    @Override
    public void onError(Throwable e) {
        ScreensFragment.showLoadError(fragment);
    }

    @Override
    public void onNext(ScreenList screenList) {
        // A detached fragment gets no UI update and no event.
        if (fragment.isDetached()) return;
        if (screenList != null) {
            // Only the recycler update needs the fragment to be added; showScreens and the scroll
            // run either way.
            if (fragment.isAdded()) {
                fragment.mScreensRecyclerView.updateLayoutManager();
                fragment.mScreensRecyclerView.setScreens(screenList);
            }
            ScreensFragment.showScreens(fragment);
            if (scrollToEnd) {
                int size = screenList.size();
                // Scrolls to the last index: with 5 items, position 4; an empty list gives -1.
                fragment.mScreensRecyclerView.smoothScrollToPosition(size - 1);
            }
        } else {
            // A null list shows the load error and returns before the event, so listeners get no
            // FINISHED post.
            ScreensFragment.showLoadError(fragment);
            return;
        }

        List<Screen> select = screenList.select(ScreenList.Type.SCREEN);
        ScreenLoadEvent event = new ScreenLoadEvent(ScreenLoadEvent.Status.FINISHED, select);
        BusProvider.bus.post(event);
    }
}
