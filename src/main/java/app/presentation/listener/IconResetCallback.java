package app.presentation.listener;

import android.graphics.Color;

import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import b.h.c.e_2;

public class IconResetCallback implements e_2 {

    public final ProjectSettingGeneralFragment fragment;

    public IconResetCallback(ProjectSettingGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // The icon background is cleared only when N() returns true and B is false; a() does
        // nothing.
        if (!fragment.N() || fragment.B) return;
        fragment.mIconImageView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void a() { }
}
