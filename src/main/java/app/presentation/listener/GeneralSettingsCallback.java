package app.presentation.listener;

import android.graphics.Color;

public class GeneralSettingsCallback implements b.h.c.e_2 {

    private final ProjectIconObserver owner;

    public GeneralSettingsCallback(final ProjectIconObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // The background is cleared only while N() holds and B is unset. a() takes no action.
        if (this.owner.fragment.N()
                && !this.owner.fragment.B) {
            this.owner.fragment.mIconImageView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void a() {
    }
}
