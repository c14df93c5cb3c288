/*
 * Binds ChangeScreenNameActivity's name layout, field and button and sends a rename straight to
 * the REST API. On click the button is disabled and an empty name restores it with an error.
 * Otherwise every analytics tracker is notified, a progress dialog is shown, the name is set on
 * the activity's screen, and the screen is PUT through ScreenApi on a new thread. Results are
 * delivered on the main thread to a ScreenUpdateObserver wrapping a RenameScreenObserver. The
 * latest subscription is kept so unbind can cancel it while clearing the views.
 */
package com.zalrora.android.presentation;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.listener.RenameScreenObserver;
import app.rx.observer.ScreenUpdateObserver;
import app.support.DialogUtils;
import app.support.RequestBodies;
import app.tracking.ActivityListener;
import app.support.AppHelper;
import app.client.core.data.repository.api.converter.ScreenConverter;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.ScreenApi;
import com.zalrora.android.domain.model.Screen;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class ChangeScreenNameActivity_ViewBinding implements Unbinder {
    public ChangeScreenNameActivity target;

    public View view;

    /**
     * Holds only the most recent request; a later click overwrites it, and the disabled button
     * keeps clicks from overlapping.
     */
    private Subscription subscription;

    public ChangeScreenNameActivity_ViewBinding(final ChangeScreenNameActivity target, View source) {
        this.target = target;

        View view;
        target.mScreenNameTextInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.screen_name_text_input_layout, "field 'mScreenNameTextInputLayout'"), R.id.screen_name_text_input_layout, "field 'mScreenNameTextInputLayout'", TextInputLayout.class);
        target.mScreenNameEditText = Utils.castView(Utils.findRequiredView(source, R.id.screen_name_edit_text, "field 'mScreenNameEditText'"), R.id.screen_name_edit_text, "field 'mScreenNameEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.change_screen_name_button, "field 'mChangeScreenNameButton' and method 'changeScreenName'");
        target.mChangeScreenNameButton = Utils.castView(view, R.id.change_screen_name_button, "field 'mChangeScreenNameButton'", Button.class);
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Disabled first so a slow request cannot be sent twice.
                target.mChangeScreenNameButton.setEnabled(false);
                target.mScreenNameTextInputLayout.setErrorEnabled(false);

                String screenName = target.mScreenNameEditText.getText().toString();
                if (TextUtils.isEmpty(screenName)) {
                    // Re-enabled on the error path because no request was started.
                    target.mChangeScreenNameButton.setEnabled(true);
                    target.mScreenNameTextInputLayout.setError(target.getString(R.string.error_field_required));
                    target.mScreenNameEditText.requestFocus();
                    target.mScreenNameTextInputLayout.setErrorEnabled(true);
                    return;
                }

                // Trackers fire before the request, on every click that passes validation.
                ActivityListener[] trackers = AppHelper.getAnalytics(target).services;
                for (ActivityListener tracker : trackers) {
                    tracker.onChangeScreenName();
                }

                DialogUtils.showProgress(R.string.message_updating, target);
                // Update a screen on server.
                target.screen.setName(screenName);
                // The activity's screen is renamed in place, so it holds the new name whether or
                // not the PUT succeeds.
                Screen screen = target.screen;
                // ScreenUpdateObserver receives this wrapper and the context; the wrapper carries
                // the activity.
                RenameScreenObserver observerWrapper = new RenameScreenObserver(target);
                // The PUT addresses the screen by its project id and id, with the body built by
                // RequestBodies.screenBody. subscribeOn(newThread) gives each request its own
                // thread, and observeOn brings results back to the UI thread.
                subscription = RestAdapterProvider.get(new ScreenConverter(target.context), target.context)
                        .create(ScreenApi.class)
                        .put(
                                screen.getProjectId(),
                                screen.getId(),
                                RequestBodies.screenBody(screen)
                        )
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ScreenUpdateObserver(observerWrapper, target.context));
            }
        });
    }

    @Override
    public void unbind() {
        ChangeScreenNameActivity target = this.target;
        // A second unbind throws before anything is cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScreenNameTextInputLayout = null;
        target.mScreenNameEditText = null;
        target.mChangeScreenNameButton = null;

        view.setOnClickListener(null);
        view = null;

        // Cancelling stops delivery to observers that would otherwise touch the views just
        // cleared.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
