/*
 * Binds the password-protect screen's input layout, password field and button to the activity, and
 * wires the button to check the typed password and send it. A click with an empty field shows a
 * required-field error and focuses the field. Otherwise a progress dialog is shown and a chain is
 * started: the remote set-password call, then an index update, then a local save. The chain runs
 * on the io scheduler, stops when the activity is destroyed, and delivers to a
 * PasswordProtectObserver on the main thread. unbind undoes the binding and may be called only
 * once.
 */
package com.zalrora.android.presentation;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.domain.usecase.ProjectIndexUpdater;
import app.domain.usecase.ProjectLocalSave;
import app.domain.usecase.ProjectRepository;
import app.domain.usecase.ProjectSource;
import app.support.DialogUtils;
import app.listener.PasswordProtectObserver;

import com.trello.rxlifecycle.android.ActivityEvent;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProjectPasswordProtectActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call throws instead of running twice.
   */
  public ProjectPasswordProtectActivity target;

  /**
   * Kept so that unbind can detach the click listener from this exact view.
   */
  public View passwordProtectButton;

  public ProjectPasswordProtectActivity_ViewBinding(final ProjectPasswordProtectActivity target,
      View source) {
    this.target = target;

    View view;
    target.mProjectPasswordProtectTextInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.project_password_protect_text_input_layout, "field 'mProjectPasswordProtectTextInputLayout'"), R.id.project_password_protect_text_input_layout, "field 'mProjectPasswordProtectTextInputLayout'", TextInputLayout.class);
    target.mPasswordProtectEditText = Utils.castView(Utils.findRequiredView(source, R.id.project_password_protect_edit_text, "field 'mPasswordProtectEditText'"), R.id.project_password_protect_edit_text, "field 'mPasswordProtectEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_project_password_protect, "method 'updatePasswordProtect'");
    passwordProtectButton = view;
    // Butterknife's debouncing listener drops rapid repeated taps, so one burst of taps starts at
    // most one update chain.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Validates the entered password and sends it for the project.
        ProjectPasswordProtectActivity activity = target;
        // Clears the error left by an earlier attempt before checking again, so a corrected entry
        // no longer shows the message.
        activity.mProjectPasswordProtectTextInputLayout.setErrorEnabled(false);
        String password = activity.mPasswordProtectEditText.getText().toString();
        // TextUtils.isEmpty is true for null or a zero-length string, so a password of only spaces
        // passes and is sent.
        if (TextUtils.isEmpty(password)) {
          activity.mProjectPasswordProtectTextInputLayout.setErrorEnabled(true);
          activity.mProjectPasswordProtectTextInputLayout.setError(activity.getString(R.string.error_field_required));
          activity.mPasswordProtectEditText.requestFocus();
        } else {
          DialogUtils.showProgress(R.string.message_updating, activity);
          PasswordProtectObserver observer = new PasswordProtectObserver(activity);
          ProjectSource source = activity.passwordProtector;
          String projectId = activity.projectId;
          // Both casts require passwordProtector to be a ProjectRepository whose projectRemote is
          // the remote screen repository; any other type throws ClassCastException on click.
          ProjectRepository repository = (ProjectRepository) source;
          ((app.data.remote.screen.ProjectRepository) repository.projectRemote).setProjectPassword(projectId, password)
              .flatMap(new ProjectIndexUpdater(repository))
              .flatMap(new ProjectLocalSave(repository))
              .subscribeOn(Schedulers.io())
              .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(observer);
        }
      }
    });
  }

  @Override
  public void unbind() {
    ProjectPasswordProtectActivity target = this.target;
    // Reading and clearing target first makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProjectPasswordProtectTextInputLayout = null;
    target.mPasswordProtectEditText = null;

    // Removing the listener drops the anonymous class's reference to the old target.
    passwordProtectButton.setOnClickListener(null);
    passwordProtectButton = null;
  }
}
