/*
 * Wires ShareProjectByEmailActivity's email input layout, edit text and share button, and handles
 * the share click. The click parses the typed text into addresses. An empty list closes the
 * screen, while more than ten addresses or any invalid one shows an error on the input layout.
 * Otherwise the addresses are posted to the project's share endpoint behind a progress dialog, and
 * the outcome goes to ShareByEmailObserver. The button is disabled at the start of every click and
 * re-enabled here only on the two error paths.
 */
package com.zalrora.android.presentation;

import app.util.ErrorUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.support.AppHelper;
import app.domain.usecase.ProjectRepository;
import app.listener.ShareByEmailObserver;
import app.support.DialogUtils;
import app.support.RequestBodies;


import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.ProjectApi;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ShareProjectByEmailActivity_ViewBinding implements Unbinder {
  public ShareProjectByEmailActivity target;

  public View shareByEmailButtonView;

  public ShareProjectByEmailActivity_ViewBinding(final ShareProjectByEmailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mEmailTextInputLayout = Utils.castView(
        Utils.findRequiredView(source, R.id.email_text_input_layout, "field 'mEmailTextInputLayout'"),
        R.id.email_text_input_layout, "field 'mEmailTextInputLayout'", TextInputLayout.class
    );
    target.mEmailEditText = Utils.castView(
        Utils.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'"),
        R.id.email_edit_text, "field 'mEmailEditText'", EditText.class
    );
    view = Utils.findRequiredView(source, R.id.share_by_email_button, "field 'mShareByEmailButton' and method 'shareUrlByEmail'");
    target.mShareByEmailButton = Utils.castView(view, R.id.share_by_email_button, "field 'mShareByEmailButton'", Button.class);
    shareByEmailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The old error is cleared first, and disabling the button blocks repeat sends while this
        // click is handled.
        target.mEmailTextInputLayout.setErrorEnabled(false);
        target.mShareByEmailButton.setEnabled(false);

        List<String> emailList = AppHelper.parseEmails(
            target.mEmailEditText.getText().toString()
        );
        // With no addresses nothing is sent: any progress dialog is dismissed and the screen
        // closes.
        if (emailList.size() == 0) {
          DialogUtils.dismissProgress();
          target.finishSlidingRight();
        } else if (emailList.size() > 10) {
          target.mEmailTextInputLayout.setErrorEnabled(true);
          target.mEmailTextInputLayout.setError(target.getString(R.string.message_limit_email_count));
          target.mEmailEditText.requestFocus();
          target.mShareByEmailButton.setEnabled(true);

          DialogUtils.dismissProgress();
        } else if (!AppHelper.areEmailsValid(emailList)) {
          target.mEmailTextInputLayout.setErrorEnabled(true);
          target.mEmailTextInputLayout.setError(target.getString(R.string.error_invalid_email));
          target.mEmailEditText.requestFocus();
          target.mShareByEmailButton.setEnabled(true);

          DialogUtils.dismissProgress();
        } else {
          // The progress dialog is shown only on the send path; the other branches dismiss any
          // dialog that is already open.
          DialogUtils.showProgress(R.string.message_sending, target);

          app.data.remote.screen.ProjectRepository remoteSource =
              (app.data.remote.screen.ProjectRepository) ((ProjectRepository) target.projectSource).projectRemote;
          // The body starts from the object built from remoteSource. The "tos" array then lists
          // the addresses in parsed order, so two typed addresses give two strings.
          JSONObject object = ErrorUtils.newJsonObject(remoteSource);
          try {
            JSONArray array = new JSONArray();
            for (String email : emailList) {
              array.put(email);
            }
            object.put("tos", array);
          } catch (JSONException exception) {
            // The checked JSONException is logged and rethrown unchecked, because doClick cannot
            // declare it.
            throw ErrorUtils.logAndWrap(Timber.asTree(), exception, exception);
          }
          TypedInput input = RequestBodies.toTypedInput(object);
          // The request uses the activity's projectId. bindUntilEvent(DESTROY) ends the
          // subscription when the activity is destroyed, so the observer is not called afterwards.
          app.data.remote.screen.ProjectRepository.createRestAdapter(remoteSource.context).create(ProjectApi.class)
              .shareByEmail(target.projectId, input)
              .subscribeOn(Schedulers.io())
              .compose(target.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ShareByEmailObserver(target));
        }
      }
    });
  }

  @Override
  public void unbind() {
    ShareProjectByEmailActivity target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailTextInputLayout = null;
    target.mEmailEditText = null;
    target.mShareByEmailButton = null;

    shareByEmailButtonView.setOnClickListener(null);
    shareByEmailButtonView = null;
  }
}
