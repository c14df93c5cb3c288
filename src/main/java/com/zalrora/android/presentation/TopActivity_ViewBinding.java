/*
 * Links the three TopActivity button fields to their views under a given root, and sets them to
 * null on unbind. Each lookup must find a Button, or construction fails.
 */
package com.zalrora.android.presentation;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.zalrora.android.R;

import butterknife.internal.Utils;

public class TopActivity_ViewBinding implements Unbinder {
    public TopActivity target;

    public TopActivity_ViewBinding(TopActivity target, View source) {
        this.target = target;

        // findRequiredView throws if button_api_url is missing, and castView throws if it is not a
        // Button. The same holds for the next two lines.
        target.mApiUrlButton = Utils.castView(Utils.findRequiredView(source, R.id.button_api_url, "field 'mApiUrlButton'"), R.id.button_api_url, "field 'mApiUrlButton'", Button.class);
        target.mSignUpButton = Utils.castView(Utils.findRequiredView(source, R.id.button_sign_up, "field 'mSignUpButton'"), R.id.button_sign_up, "field 'mSignUpButton'", Button.class);
        target.mSignInButton = Utils.castView(Utils.findRequiredView(source, R.id.button_sign_in, "field 'mSignInButton'"), R.id.button_sign_in, "field 'mSignInButton'", Button.class);
    }

    @Override
    public void unbind() {
        TopActivity target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All three fields are nulled so the activity keeps no references to its old views.
        target.mApiUrlButton = null;
        target.mSignUpButton = null;
        target.mSignInButton = null;
    }
}
