/*
 * Binds the invitation activity's view fields from a source view by resource ID. It also wires the
 * send button to sendInvitations through a debouncing click listener. unbind clears every field
 * and the listener, and it can run only once.
 */
package com.zalrora.android.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class ProjectMemberInvitationActivity_ViewBinding<T extends ProjectMemberInvitationActivity> implements Unbinder
{
	protected T target;
	private View sendButtonView;

	public ProjectMemberInvitationActivity_ViewBinding(final T target, View source)
	{
		this.target = target;

		target.mRoleRadioGroup = Utils.a(source, R.id.role_radio_group, "field 'mRoleRadioGroup'", RadioGroup.class);
		target.mOwnerRadioButton = Utils.a(source, R.id.owner_radio_button, "field 'mOwnerRadioButton'", AppCompatRadioButton.class);
		target.mEditorRadioButton = Utils.a(source, R.id.editor_radio_button, "field 'mEditorRadioButton'", AppCompatRadioButton.class);
		target.mViewerRadioButton = Utils.a(source, R.id.viewer_radio_button, "field 'mViewerRadioButton'", AppCompatRadioButton.class);
		// The send button view goes into the field and into sendButtonView, so unbind can later
		// remove its click listener.
		View view = Utils.a(source, R.id.send_button, "field 'mSendButton' and method 'sendInvitations'");
		target.mSendButton = Utils.b(view, R.id.send_button, "field 'mSendButton'", Button.class);
		sendButtonView = view;
		// ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before calling
		// doClick.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.sendInvitations();
			}
		});
		target.mEmailTextInputLayout = Utils.a(source, R.id.email_text_input_layout, "field 'mEmailTextInputLayout'", TextInputLayout.class);
		target.mEmailEditText = Utils.a(source, R.id.email_edit_text, "field 'mEmailEditText'", EditText.class);
	}

	@Override
	public void unbind()
	{
		T target = this.target;
		// target is nulled at the end of unbind, so a second call throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mRoleRadioGroup = null;
		target.mOwnerRadioButton = null;
		target.mEditorRadioButton = null;
		target.mViewerRadioButton = null;
		target.mSendButton = null;
		target.mEmailTextInputLayout = null;
		target.mEmailEditText = null;

		// Removing the listener stops a later click from reaching an unbound activity.
		sendButtonView.setOnClickListener(null);
		sendButtonView = null;

		this.target = null;
	}
}
