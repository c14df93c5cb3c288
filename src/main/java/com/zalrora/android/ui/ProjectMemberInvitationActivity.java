/*
 * Invites people to a project by email with a chosen role. onCreate requires a project ID extra
 * and preselects the editor role. sendInvitations validates the typed addresses and hands them to
 * ProjectInvitationManager, showing the progress dialog and disabling the send button while it
 * works. mDestroyed tells the asynchronous callbacks to skip dialog and finish steps after
 * onDestroy.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrora.android.R;
import com.zalrora.android.manager.ProjectInvitationManager;
import com.zalrora.android.util.EmailValidator;
import com.zalrora.android.util.ErrorMessages;
import com.zalrora.android.util.ProgressDialogs;

import java.util.List;

import rx.Observer;

public class ProjectMemberInvitationActivity extends BaseActivity
{
	static final String TAG = ProjectMemberInvitationActivity.class.getSimpleName();
	@BindView
	RadioGroup mRoleRadioGroup;
	@BindView
	AppCompatRadioButton mOwnerRadioButton;
	@BindView
	AppCompatRadioButton mEditorRadioButton;
	@BindView
	AppCompatRadioButton mViewerRadioButton;
	@BindView
	Button mSendButton;
	@BindView
	TextInputLayout mEmailTextInputLayout;
	@BindView
	EditText mEmailEditText;
	private String projectId;
	/**
	 * Set in onDestroy; the invitation callbacks check it before touching the dialog, the button
	 * or finish().
	 */
	private boolean mDestroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_project_member_invitation);
		ButterKnife.bind(this);
		projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
		if (TextUtils.isEmpty(projectId))
		{
			// The screen cannot work without a project, so it fails at start.
			throw new IllegalArgumentException("No project ID found.");
		}

		Toolbar toolbar  = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		Context context = getApplicationContext();
		mOwnerRadioButton.setText(EmailValidator.formatRoleLabel(R.string.radio_owner, context));
		mEditorRadioButton.setText(EmailValidator.formatRoleLabel(R.string.radio_editor, context));
		mViewerRadioButton.setText(EmailValidator.formatRoleLabel(R.string.radio_viewer, context));
		mRoleRadioGroup.check(R.id.editor_radio_button);
		mEmailEditText.requestFocus();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish(); // close this activity
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy()
	{
		mDestroyed = true;
		// Dismisses any progress dialog still showing before the activity goes away.
		ProgressDialogs.dismiss();
		super.onDestroy();
	}

	@OnClick
	public void sendInvitations()
	{
		mEmailTextInputLayout.setErrorEnabled(false);
		// Disabled while sending so repeat taps do nothing; every error return turns it back on.
		mSendButton.setEnabled(false);

		ProgressDialogs.show(R.string.message_sending, this);
		String input = mEmailEditText.getText().toString();
		List<String> emails = EmailValidator.splitEmails(input);

		// Empty input closes the screen without sending anything.
		if (emails.size() == 0)
		{
			ProgressDialogs.dismiss();
			finish();
			return;
		}

		// At most 10 addresses per send; 11 shows the limit error on the field and keeps the
		// screen open.
		if (emails.size() > 10)
		{
			mEmailTextInputLayout.setErrorEnabled(true);
			mEmailTextInputLayout.setError(getString(R.string.message_limit_email_count));
			mEmailEditText.requestFocus();
			ProgressDialogs.dismiss();
			mSendButton.setEnabled(true);
			return;
		}

		if (!EmailValidator.areValidEmails(emails))
		{
			mEmailTextInputLayout.setErrorEnabled(true);
			mEmailTextInputLayout.setError(getString(R.string.error_invalid_email));
			mEmailEditText.requestFocus();
			ProgressDialogs.dismiss();
			mSendButton.setEnabled(true);
			return;
		}

		// Converts the checked radio button's ID into the role string sent to the server.
		String role = ErrorMessages.roleFromButtonId(mRoleRadioGroup.getCheckedRadioButtonId());
		Context context = getApplicationContext();
		ProjectInvitationManager.invite(
				projectId,
				emails,
				role,
				new Observer<Object>()
				{
					@Override
					public void onCompleted()
					{

					}

					@Override
					public void onError(Throwable e)
					{
						e.getMessage();
						// Looks for a server message under the "limit" key; if none is found, a
						// generic short toast is shown.
						String error = ErrorMessages.getErrorMessage("limit", e);
						if (TextUtils.isEmpty(error))
						{
							Toast.makeText(getApplicationContext(), R.string.error_failed_to_send_invitations, Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
						}
						// The toast uses the application context, so it appears even after
						// destroy; only the dialog and button steps are skipped.
						if (mDestroyed)
						{
							return;
						}
						ProgressDialogs.dismiss();
						mSendButton.setEnabled(true);
					}

					@Override
					public void onNext(Object o)
					{
						// Any emitted value counts as success and closes the screen.
						if (mDestroyed)
						{
							return;
						}
						ProgressDialogs.dismiss();
						finish();
					}
				},
				context
		);
	}
}
