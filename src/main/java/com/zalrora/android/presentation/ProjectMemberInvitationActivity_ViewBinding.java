/*
 * Binds the views of ProjectMemberInvitationActivity into its fields. It also wires the send
 * button to a handler that checks the typed email addresses and sends one invitation request for
 * all of them. The handler parses the text field and then takes one of three paths: it closes the
 * screen when there are no addresses, shows an inline error when there are too many or one is
 * invalid, or builds a JSON body and posts it through ProjectInvitationApi. The request runs off
 * the main thread, and its result reaches an InvitationErrorObserver on the main thread. unbind
 * clears every bound field and the click listener, and it works only once.
 */
package com.zalrora.android.presentation;

import app.util.ErrorUtils;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.support.AppHelper;
import app.listener.InvitationErrorObserver;
import app.rx.observer.ListObserver;
import app.support.DialogUtils;
import app.support.ErrorMessages;
import app.support.RequestBodies;
import app.tracking.ActivityListener;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.ProjectInvitationApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ProjectMemberInvitationActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields this binding fills. unbind sets it to null, and that null is how a
     * second unbind call is detected.
     */
    public ProjectMemberInvitationActivity target;

    /**
     * Keeps the send button so unbind can remove its click listener after target.mSendButton has
     * already been set to null.
     */
    public View sendButtonView;

    public ProjectMemberInvitationActivity_ViewBinding(final ProjectMemberInvitationActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequiredView/castView pair fails at construction if the id is missing from
        // source or the view has a different type.
        view = Utils.findRequiredView(source, R.id.role_radio_group, "field 'mRoleRadioGroup'");
        target.mRoleRadioGroup = Utils.castView(view, R.id.role_radio_group, "field 'mRoleRadioGroup'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.owner_radio_button, "field 'mOwnerRadioButton'");
        target.mOwnerRadioButton = Utils.castView(view, R.id.owner_radio_button, "field 'mOwnerRadioButton'", AppCompatRadioButton.class);
        view = Utils.findRequiredView(source, R.id.editor_radio_button, "field 'mEditorRadioButton'");
        target.mEditorRadioButton = Utils.castView(view, R.id.editor_radio_button, "field 'mEditorRadioButton'", AppCompatRadioButton.class);
        view = Utils.findRequiredView(source, R.id.viewer_radio_button, "field 'mViewerRadioButton'");
        target.mViewerRadioButton = Utils.castView(view, R.id.viewer_radio_button, "field 'mViewerRadioButton'", AppCompatRadioButton.class);
        view = Utils.findRequiredView(source, R.id.send_button, "field 'mSendButton' and method 'sendInvitations'");
        target.mSendButton = Utils.castView(view, R.id.send_button, "field 'mSendButton'", Button.class);
        sendButtonView = view;
        // The handler reads mEmailTextInputLayout and mEmailEditText, which are bound only further
        // down. A click can only arrive after the constructor has returned, so both are set by
        // then.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                ProjectMemberInvitationActivity activity = target;
                // Clears any earlier error and disables send so a second request cannot start
                // while this one is handled. Each rejecting branch below turns the button back on.
                activity.mEmailTextInputLayout.setErrorEnabled(false);
                activity.mSendButton.setEnabled(false);
                DialogUtils.showProgress(R.string.message_sending, activity);
                // Listeners are notified before any checks, so the invite event is recorded even
                // for empty or rejected input.
                ActivityListener[] listeners = AppHelper.getAnalytics(activity).services;
                for (ActivityListener listener : listeners) {
                    listener.onInvite();
                }
                List<String> emails = AppHelper.parseEmails(activity.mEmailEditText.getText().toString());
                // No parsed addresses means nothing to send. Progress is dismissed and the screen
                // closes without a request, and the button stays disabled because the activity is
                // finishing.
                if (emails.size() == 0) {
                    DialogUtils.dismissProgress();
                    activity.finish();
                } else if (emails.size() > 10) {
                    activity.mEmailTextInputLayout.setErrorEnabled(true);
                    activity.mEmailTextInputLayout.setError(activity.getString(R.string.message_limit_email_count));
                    activity.mEmailEditText.requestFocus();
                    DialogUtils.dismissProgress();
                    activity.mSendButton.setEnabled(true);
                } else if (!AppHelper.areEmailsValid(emails)) {
                    activity.mEmailTextInputLayout.setErrorEnabled(true);
                    activity.mEmailTextInputLayout.setError(activity.getString(R.string.error_invalid_email));
                    activity.mEmailEditText.requestFocus();
                    DialogUtils.dismissProgress();
                    activity.mSendButton.setEnabled(true);
                } else {
                    String projectId = activity.projectId;
                    // The role string comes from whichever radio button in the group is checked at
                    // send time.
                    String role = ErrorMessages.roleForRadioId(activity.mRoleRadioGroup.getCheckedRadioButtonId());
                    InvitationErrorObserver observer = new InvitationErrorObserver(activity);
                    Context context = activity.getApplicationContext();
                    // For two parsed addresses e1 and e2 with role "editor", the body is
                    // {"invite":{"emails":["e1","e2"],"role":"editor"}}.
                    JSONObject body = new JSONObject();
                    JSONObject invite = new JSONObject();
                    try {
                        JSONArray emailArray = new JSONArray();
                        for (String email : emails) {
                            emailArray.put(email);
                        }
                        invite.put("emails", emailArray);
                        invite.put("role", role);
                        body.put("invite", invite);
                    } catch (JSONException e) {
                        // A JSONException is logged and rethrown as the unchecked value returned
                        // by logAndWrap, so the click fails instead of sending a partial body.
                        throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
                    }
                    TypedInput input = RequestBodies.toTypedInput(body);
                    // The request runs on a new thread and is bound until the activity's DESTROY
                    // event, so nothing is delivered to a destroyed screen. Results are observed
                    // on the main thread through a ListObserver that wraps the error observer.
                    RestAdapterProvider.get(context).create(ProjectInvitationApi.class).create(projectId, input)
                            .subscribeOn(Schedulers.newThread())
                            .compose(activity.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ListObserver(observer));
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.email_text_input_layout, "field 'mEmailTextInputLayout'");
        target.mEmailTextInputLayout = Utils.castView(view, R.id.email_text_input_layout, "field 'mEmailTextInputLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'");
        target.mEmailEditText = Utils.castView(view, R.id.email_edit_text, "field 'mEmailEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        ProjectMemberInvitationActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRoleRadioGroup = null;
        target.mOwnerRadioButton = null;
        target.mEditorRadioButton = null;
        target.mViewerRadioButton = null;
        target.mSendButton = null;
        target.mEmailTextInputLayout = null;
        target.mEmailEditText = null;

        // The listener is removed through the saved view, since the activity's own button field
        // was cleared just above.
        sendButtonView.setOnClickListener(null);
        sendButtonView = null;

    }
}
