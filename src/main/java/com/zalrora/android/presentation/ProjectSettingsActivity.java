/*
 * Settings screen for one project. It reads the project ID from the intent and sets up the toolbar
 * with an up arrow. On first creation it puts a ProjectSettingGeneralFragment into the container,
 * passing the ID as a fragment argument. The up arrow simply finishes the activity.
 */
package com.zalrora.android.presentation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.listener.BaseLogoutActivity;

import com.zalrora.android.R;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import timber.log.Timber;

public class ProjectSettingsActivity extends BaseLogoutActivity {
    public String projectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_settings);

        projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
        // A missing or empty ID is logged, a toast is shown and finish() is called; finish() does
        // not return, so the toolbar and fragment setup below still run, with the empty ID.
        if (TextUtils.isEmpty(projectId)) {
            IllegalArgumentException e = new IllegalArgumentException("Project ID is null.");
            Timber.e(e);
            Toast.makeText(this, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
            finish();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            int containerId = R.id.container;
            Bundle arguments = new Bundle();
            // The fragment reads the ID under this bundle key, which differs from the intent key
            // used above.
            arguments.putString("BUNDLE_KEY_PROJECT_ID", projectId);
            Fragment fragment = new ProjectSettingGeneralFragment();
            fragment.setArguments(arguments);
            transaction.add(containerId, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The up arrow closes this screen rather than building a parent task stack.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
