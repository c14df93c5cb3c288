/*
 * Lets the user view and change one project membership. onCreate loads the membership from the
 * local database using the intent's id and checks whether it belongs to the signed-in account. It
 * then shows the avatar and name, checks the radio button for the role, and sets the delete text
 * to either a leave label or a remove label, hiding it for owners. Selecting a different role runs
 * changeRole, which sends a PUT with the new role and hands the result to a MembershipRoleObserver
 * on the main thread. The delete click is wired in the binding class and reads the same membership
 * field.
 */
package com.zalrora.android.presentation;

import app.util.ErrorUtils;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.support.AppHelper;
import app.listener.BaseLogoutActivity;
import app.listener.MembershipRoleObserver;
import app.rx.observer.MembershipObserver;
import app.support.DialogUtils;
import app.support.ErrorMessages;
import app.support.RequestBodies;
import app.tracking.ActivityListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.ProjectMembershipApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.db.ormlite.AccountDao;
import com.zalrora.android.data.repository.db.ormlite.ProjectMembershipDao;
import com.zalrora.android.domain.model.ProjectMembership;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ProjectMembershipSettingsActivity extends BaseLogoutActivity {

    public Unbinder unbinder;

    /**
     * True when the membership's user id equals the id of the first stored account. It selects the
     * leave or remove wording of the delete label.
     */
    public boolean isCurrentUserMember;
    /**
     * Loaded in onCreate and read later by changeRole and by the delete handler in the binding.
     */
    public ProjectMembership membership;

    @BindView(R.id.avatar_icon_image_view)
    public CircleImageView mAvatarIconImageView;
    @BindView(R.id.name_text_view)
    public TextView mNameTextView;
    @BindView(R.id.role_radio_group)
    public RadioGroup mRoleRadioGroup;
    @BindView(R.id.owner_radio_button)
    public AppCompatRadioButton mOwnerRadioButton;
    @BindView(R.id.editor_radio_button)
    public AppCompatRadioButton mEditorRadioButton;
    @BindView(R.id.viewer_radio_button)
    public AppCompatRadioButton mViewerRadioButton;
    @BindView(R.id.delete_text_view)
    public TextView mDeleteTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_member_settings);

        unbinder = ButterKnife.bind(this, getWindow().getDecorView());

        Context context = getApplicationContext();

        String membershipId = getIntent().getStringExtra("INTENT_KEY_PROJECT_MEMBERSHIP_ID");
        // A missing or empty id throws, so the screen cannot open without a membership to show.
        if (TextUtils.isEmpty(membershipId)) {
            throw new IllegalArgumentException("No ProjectMembership ID found.");
        } else {
            ProjectMembershipDao dao = new ProjectMembershipDao(context);
            try {
                this.membership = dao.find(membershipId);
            } catch (SQLException e) {
                // A database failure is logged and rethrown unchecked, which aborts creation.
                Timber.e(e);
                throw new ProttRuntimeException(e);
            }
            this.isCurrentUserMember = new AccountDao(context).findForFirst().getId().equals(membership.getUserId());

        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        Context applicationContext = getApplicationContext();
        RequestCreator imageRequest = Picasso
                .with(applicationContext)
                .load(membership.getFullUserAvatarUrl(applicationContext));
        imageRequest.placeholder(R.drawable.ic_user_1);
        imageRequest.into(mAvatarIconImageView, null);

        mNameTextView.setText(membership.getDisplayName());

        mOwnerRadioButton.setText(AppHelper.getString(R.string.radio_owner, applicationContext));
        mEditorRadioButton.setText(AppHelper.getString(R.string.radio_editor, applicationContext));
        mViewerRadioButton.setText(AppHelper.getString(R.string.radio_viewer, applicationContext));

        // Only "owner", "editor" and "viewer" are accepted. Any other value, including null,
        // reaches the throw, because both equals checks are made on the literals.
        String role = membership.getRole();
        int checkedId;
        if ("owner".equals(role)) {
            checkedId = R.id.owner_radio_button;
        } else if ("editor".equals(role)) {
            checkedId = R.id.editor_radio_button;
        } else {
            if (!"viewer".equals(role)) {
                throw new IllegalArgumentException(ErrorUtils.concat("Unknown role. [ ", role, " ]"));
            }
            checkedId = R.id.viewer_radio_button;
        }
        // Bindings are already attached, so this check also reaches changeRole for the checked
        // button. No request is sent as long as the mapped role equals membership.getRole().
        mRoleRadioGroup.check(checkedId);

        // Owner memberships get no delete action. Other roles show a leave label for the user's
        // own membership and a remove label otherwise.
        if ("owner".equals(membership.getRole())) {
            mDeleteTextView.setVisibility(View.GONE);
        } else {
            int labelId;
            if (isCurrentUserMember) {
                labelId = R.string.label_leave_from_project;
            } else {
                labelId = R.string.label_delete_project_membership;
            }
            mDeleteTextView.setText(labelId);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is still null if onCreate threw before ButterKnife.bind ran.
        if (null != unbinder) {
            unbinder.unbind();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finishSlidingRight();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow runs the sliding finish and then still returns the superclass result,
        // without marking the item as handled here.
        if (item.getItemId() == android.R.id.home) {
            finishSlidingRight();
        }
        return super.onOptionsItemSelected(item);
    }


    @OnCheckedChanged
    public void changeRole(CompoundButton compoundButton, boolean b) {
        // Switching buttons fires twice: once for the old button with false and once for the new
        // one with true. Only the checked call continues.
        if (!b) {
            return;
        }

        String role = ErrorMessages.roleForRadioId(compoundButton.getId());

        // Re-selecting the current role, or the initial check made in onCreate, sends nothing.
        if (role.equals(membership.getRole())) {
            // DO NOTHING
        } else {
            DialogUtils.showProgress(R.string.message_updating, this);

            // Listeners are told about the role change before the request is sent, whatever its
            // result.
            ActivityListener[] activityListeners = AppHelper.getAnalytics(this).services;
            for (ActivityListener activityListener : activityListeners) {
                activityListener.onChangeRole();
            }

            String projectId = membership.getProjectId();
            String mId = membership.getId();

            MembershipRoleObserver o = new MembershipRoleObserver(this);

            Context context = getApplicationContext();

            // For example, choosing the editor button gives the body
            // {"membership":{"role":"editor"}}.
            JSONObject p = new JSONObject();
            JSONObject p1 = new JSONObject();

            try {
                p1.put("role", role);
                p.put("membership", p1);

            } catch (JSONException e) {
                throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
            }

            TypedInput body = RequestBodies.toTypedInput(p);

            // The PUT runs on a new thread and addresses the membership by project id and
            // membership id. Its result is observed on the main thread through a
            // MembershipObserver that wraps the role observer.
            RestAdapterProvider.get(context)
                    .create(ProjectMembershipApi.class)
                    .put(projectId, mId, body)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MembershipObserver(o));
        }
    }
}
