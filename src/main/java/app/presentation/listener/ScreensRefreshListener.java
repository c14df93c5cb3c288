/*
 * Pull-to-refresh on the screens list reloads the fragment's screens for its current projectId.
 */
package app.presentation.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrora.android.presentation.fragment.ScreensFragment;

public class ScreensRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ScreensFragment fragment;

    public ScreensRefreshListener(ScreensFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadScreens(fragment.projectId);
    }

}
