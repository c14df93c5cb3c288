package app.presentation.listener;

import android.graphics.Color;

import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import com.squareup.picasso.Callback;

public class IconResetCallback implements Callback {

    public final ProjectSettingGeneralFragment fragment;

    public IconResetCallback(ProjectSettingGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // The icon background is cleared only when the fragment is added and not detached;
        // onError() does nothing.
        if (!fragment.isAdded() || fragment.isDetached()) return;
        fragment.mIconImageView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onError() { }
}
