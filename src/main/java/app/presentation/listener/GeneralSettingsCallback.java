package app.presentation.listener;

import android.graphics.Color;

import com.squareup.picasso.Callback;

public class GeneralSettingsCallback implements Callback {

    private final ProjectIconObserver owner;

    public GeneralSettingsCallback(final ProjectIconObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // The background is cleared only while the fragment is added and not detached. onError()
        // takes no action.
        if (this.owner.fragment.isAdded()
                && !this.owner.fragment.isDetached()) {
            this.owner.fragment.mIconImageView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onError() {
    }
}
