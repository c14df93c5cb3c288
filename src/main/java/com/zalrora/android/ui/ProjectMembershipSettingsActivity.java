/*
 * Shows one project member's avatar, name and role, and lets the user change the role or remove
 * the membership, or leave the project if the membership is their own. The membership is loaded in
 * onCreate from the ID extra. changeRole and deleteProjectMembership call
 * ProjectMembershipManager, and on completion they post a ProjectMembershipEvent on the event bus.
 * Up navigation, back and finished requests all go through finishWithResultAction.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.manager.AccountManager;
import com.zalrora.android.manager.ProjectMembershipManager;
import com.zalrora.android.model.ormlite.ProjectMembership;
import com.zalrora.android.util.EmailValidator;
import com.zalrora.android.util.ErrorMessages;
import com.zalrora.android.util.EventBus;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.util.event.ProjectMembershipEvent;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Observer;

public class ProjectMembershipSettingsActivity extends BaseActivity
{
	static final String TAG = ProjectMembershipSettingsActivity.class.getSimpleName();
	@BindView
	CircleImageView mAvatarIconImageView;
	@BindView
	TextView mNameTextView;
	@BindView
	RadioGroup mRoleRadioGroup;
	@BindView
	AppCompatRadioButton mOwnerRadioButton;
	@BindView
	AppCompatRadioButton mEditorRadioButton;
	@BindView
	AppCompatRadioButton mViewerRadioButton;
	@BindView
	TextView mDeleteTextView;
	private ProjectMembership membership;
	/**
	 * True when the signed-in user is this membership's user; it picks the delete label and the
	 * event action posted after removal.
	 */
	private boolean isOwnMembership;

	/**
	 * Kept from bind so onDestroy can release the bound views.
	 */
	Unbinder unbinder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_project_member_settings);
		this.unbinder = ButterKnife.bind(this);
		Context context = getApplicationContext();

		String membershipId = getIntent().getStringExtra("INTENT_KEY_PROJECT_MEMBERSHIP_ID");
		if (TextUtils.isEmpty(membershipId))
		{
			throw new IllegalArgumentException("No ProjectMembership ID found.");
		}
		membership = ProjectMembershipManager.getMembership(membershipId, context);
		isOwnMembership = AccountManager.getCurrentUser(context).getId().equals(membership.getUserId());

		Toolbar toolbar  = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		Picasso.with(context).load(membership.getFullUserAvatarUrl(context)).a(R.drawable.ic_user_1).into(mAvatarIconImageView, null);
		mNameTextView.setText(membership.getUserName());
		mOwnerRadioButton.setText(EmailValidator.formatRoleLabel(R.string.radio_owner, context));
		mEditorRadioButton.setText(EmailValidator.formatRoleLabel(R.string.radio_editor, context));
		mViewerRadioButton.setText(EmailValidator.formatRoleLabel(R.string.radio_viewer, context));
		int roleButtonId = ErrorMessages.buttonIdFromRole(membership.getRole());
		// changeRole ignores a checked button whose role equals the stored one, so setting the
		// initial selection sends no update.
		mRoleRadioGroup.check(roleButtonId);

		// Owner memberships get no delete or leave option.
		if ("owner".equals(membership.getRole()))
		{
			mDeleteTextView.setVisibility(View.GONE);
		}
		else
		{
			int labelId;
			// Your own membership reads as leaving the project; another member's reads as deleting
			// them.
			if (isOwnMembership)
			{
				labelId = R.string.label_leave_from_project;
			}
			else
			{
				labelId = R.string.label_delete_project_membership;
			}
			mDeleteTextView.setText(labelId);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (unbinder != null)
		{
			unbinder.unbind();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finishWithResultAction(); // close this activity
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finishWithResultAction();
	}

	@OnCheckedChanged
	public void changeRole(CompoundButton compoundButton, boolean isChecked)
	{
		// Only a newly checked button whose role differs from the stored role triggers an update;
		// unchecked callbacks and the current role are ignored.
		if (isChecked && !ErrorMessages.roleFromButtonId(compoundButton.getId()).equals(membership.getRole()))
		{
			ProgressDialogs.show(R.string.message_updating, this);
			String role = ErrorMessages.roleFromButtonId(compoundButton.getId());
			ProjectMembershipManager.updateRole(
					membership.getProjectId(),
					membership.getId(),
					role,
					new Observer<Object>()
					{
						@Override
						public void onCompleted()
						{
							// Posted before the screen closes, so bus subscribers learn of the new
							// role.
							EventBus.getInstance().post(new ProjectMembershipEvent(ProjectMembershipEvent.Action.ROLE_CHANGED));
							ProgressDialogs.dismiss();
							finishWithResultAction();
						}

						@Override
						public void onError(Throwable e)
						{
							e.getMessage();
							// A failed role change still closes the screen, after a toast.
							Toast.makeText(getApplicationContext(), R.string.error_failed_to_change_role, Toast.LENGTH_SHORT).show();
							ProgressDialogs.dismiss();
							finishWithResultAction();
						}

						@Override
						public void onNext(Object o)
						{

						}
					},
					getApplicationContext());
		}
	}

	@OnClick
	public void deleteProjectMembership()
	{
		ProgressDialogs.show(R.string.message_updating, this);
		ProjectMembershipManager.deleteMembership(
				membership.getProjectId(),
				membership.getId(),
				new Observer<Object>()
				{
					@Override
					public void onCompleted()
					{
						// The posted action depends on whether the user removed themselves or
						// another member.
						int actionType;
						if (isOwnMembership)
						{
							actionType = ProjectMembershipEvent.Action.LEFT_PROJECT;
						}
						else
						{
							actionType = ProjectMembershipEvent.Action.MEMBER_DELETED;
						}
						EventBus.getInstance().post(new ProjectMembershipEvent(actionType));
						ProgressDialogs.dismiss();
						finishWithResultAction();
					}

					@Override
					public void onError(Throwable e)
					{
						// Unlike a failed role change, a failed removal leaves the screen open.
						Toast.makeText(getApplicationContext(), R.string.error_failed_to_delete_memebership, Toast.LENGTH_SHORT).show();
						ProgressDialogs.dismiss();
					}

					@Override
					public void onNext(Object o)
					{

					}
				},
				getApplicationContext()
		);
	}
}
