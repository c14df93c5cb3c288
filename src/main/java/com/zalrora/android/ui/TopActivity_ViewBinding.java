/*
 * Binds TopActivity's three button fields to views found by id in the given source view, and
 * clears them again on unbind. findRequiredViewAsType fails if a view is missing or of the wrong
 * type. unbind nulls each field and then the target, so a second unbind throws.
 */
package com.zalrora.android.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class TopActivity_ViewBinding<T extends TopActivity> implements Unbinder {

    protected T target;

    public TopActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mApiUrlButton = Utils.findRequiredViewAsType(source, R.id.button_api_url, "field 'mApiUrlButton'", Button.class);
        target.mSignUpButton = Utils.findRequiredViewAsType(source, R.id.button_sign_up, "field 'mSignUpButton'", Button.class);
        target.mSignInButton = Utils.findRequiredViewAsType(source, R.id.button_sign_in, "field 'mSignInButton'", Button.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mApiUrlButton = null;
        target.mSignUpButton = null;
        target.mSignInButton = null;

        this.target = null;
    }
}
