/*
 * Observes the result of a screen sort request. A failure shows a toast, while the returned list
 * and completion are ignored, so nothing here touches the adapter's order.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.fragment.ScreensFragment;

import java.util.List;

import rx.Observer;

public class ScreenSortObserver implements Observer<List<Screen>> {

    public final ScreensFragment fragment;

    public ScreenSortObserver(ScreensFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        // Nothing to do here.
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(fragment.context,
                R.string.error_failed_to_sort_screens,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(List<Screen> screens) {
    }

}
