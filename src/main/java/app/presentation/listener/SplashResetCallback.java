package app.presentation.listener;

import android.graphics.Color;

import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import com.squareup.picasso.Callback;

public class SplashResetCallback implements Callback {

    public final ProjectSettingGeneralFragment fragment;

    public SplashResetCallback(ProjectSettingGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // The splash background is cleared only when the fragment is added and not detached;
        // onError() does nothing.
        if (!fragment.isAdded() || fragment.isDetached()) return;
        fragment.mSplashImageView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onError() { }
}
