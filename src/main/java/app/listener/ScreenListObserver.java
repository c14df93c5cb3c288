/*
 * Sets up the screen pager once the screen list loads. It builds a new adapter, disables swiping,
 * attaches the page listener, jumps to the saved screenIndex, and updates the arrows, title and
 * menu. A failure logs the error and shows a long error toast.
 */
package app.listener;

import android.view.View;
import android.widget.Toast;

import app.ui.handlers.ScreenPagerAdapter;
import com.zalrora.android.R;
import com.zalrora.android.presentation.ScreenPagerActivity;

import java.util.List;

import rx.Observer;
import timber.log.Timber;

public class ScreenListObserver implements Observer<List> {
	public final ScreenPagerActivity activity;

	public ScreenListObserver(ScreenPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		Timber.w(e);
		Toast.makeText(activity, R.string.error_failed_to_get_screens, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNext(List screens) {
		activity.pagerAdapter = new ScreenPagerAdapter(activity.getSupportFragmentManager(), screens, activity.context);
		activity.mScreenViewPager.setSwipeEnabled(false);
		activity.mScreenViewPager.setAdapter(activity.pagerAdapter);
		// Old listeners are cleared so that repeated loads do not stack several
		// ScreenPageChangeListener instances.
		activity.mScreenViewPager.clearOnPageChangeListeners();
		activity.mScreenViewPager.addOnPageChangeListener(new ScreenPageChangeListener(this));
		activity.mScreenViewPager.setCurrentItem(activity.screenIndex);
		// The left arrow is hidden on the first screen; for example, screenIndex 0 gives INVISIBLE
		// and 2 gives VISIBLE.
		activity.mLeftNavigateImageView.setVisibility(activity.screenIndex == 0 ? View.INVISIBLE : View.VISIBLE);
		ScreenPagerActivity.updateRightNavigation(activity, activity.screenIndex);
		activity.updateTitle();
		activity.invalidateOptionsMenu();
	}
}
