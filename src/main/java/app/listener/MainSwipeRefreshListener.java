package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrora.android.presentation.MainActivity;

/**
 * Forwards each swipe-to-refresh gesture to MainActivity.reload. This listener does not change the
 * refreshing indicator itself.
 */
public class MainSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final MainActivity activity;

    public MainSwipeRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.reload();
    }
}
