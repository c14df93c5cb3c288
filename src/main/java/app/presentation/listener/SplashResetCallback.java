package app.presentation.listener;

import android.graphics.Color;

import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import b.h.c.e_2;

public class SplashResetCallback implements e_2 {

    public final ProjectSettingGeneralFragment fragment;

    public SplashResetCallback(ProjectSettingGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // The splash background is cleared only when N() returns true and B is false; a() does
        // nothing.
        if (!fragment.N() || fragment.B) return;
        fragment.mSplashImageView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void a() { }
}
