/*
 * Picasso callback owned by a SplashUpdateObserver, reaching the fragment through it. On success
 * it clears the splash view's background; failures are ignored.
 */
package app.presentation.listener;

import android.graphics.Color;

import com.squareup.picasso.Callback;

public class ProjectSplashImageCallback implements Callback {

    public final SplashUpdateObserver owner;

    public ProjectSplashImageCallback(SplashUpdateObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // The load may finish after the fragment has gone, so the view is only touched while the
        // fragment is added and not detached.
        if (owner.fragment.isAdded() && !owner.fragment.isDetached()) {
            owner.fragment.mSplashImageView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onError() {
        // For the time being do nothing.
    }

}
