/*
 * Shows the members of one project. onCreate reads the project id and an owner-edit flag from the
 * launching intent, sets up the toolbar with an up arrow, and shows the add-members button only
 * when the flag is true. On first creation it places a MembersFragment that receives the same two
 * values as arguments. Tapping the add button opens the invitation screen for the same project id.
 */
package com.zalrora.android.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.listener.BaseLogoutActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.zalrora.android.R;
import com.zalrora.android.presentation.fragment.MembersFragment;


public class ProjectMembersActivity extends BaseLogoutActivity {

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy after the superclass
     * teardown.
     */
    public Unbinder unbinder;

    public String projectId;
    public boolean canOwnerEdit;

    @BindView(R.id.add_members_fab)
    public FloatingActionButton mAddMembersFab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_members);

        unbinder = ButterKnife.bind(this, getWindow().getDecorView());

        projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
        // A missing extra defaults to false, which hides the add button and passes false to the
        // fragment.
        canOwnerEdit = getIntent().getBooleanExtra("EXTRA_KEY_CAN_OWNER_EDIT", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.activity_label_project_members);
        }

        if (canOwnerEdit) {
            mAddMembersFab.setVisibility(View.VISIBLE);
        } else {
            mAddMembersFab.setVisibility(View.GONE);
        }

        // The fragment is created only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and replacing it would throw away its state.
        if (null == savedInstanceState) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putString("ARGUMENT_KEY_PROJECT_ID", projectId);
            arguments.putBoolean("ARGUMENT_KEY_CAN_OWNER_EDIT", canOwnerEdit);
            Fragment fragment = new MembersFragment();
            fragment.setArguments(arguments);
            ft.replace(R.id.content_fragment, fragment, null);
            ft.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen and reports the item as handled. Other items go
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called through the binding's debounced listener. Only the project id is passed on, not the
     * owner-edit flag.
     */
    @OnClick
    public void onClickAddMembersFab(View view) {
        Intent intent = new Intent(this, ProjectMemberInvitationActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
        startActivity(intent);
    }
}
