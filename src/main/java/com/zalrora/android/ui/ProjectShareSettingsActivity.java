/*
 * Hosts the project share settings screen. It reads the project id and an optional organization id
 * from the intent, and fetches the project through ProjectManager while a spinner shows. When the
 * fetch completes, it adds a ProjectSettingShareFragment to the container. A failed fetch, or a
 * project the user only reviews, shows a toast and finishes the activity. The static start method
 * builds the launching intent and starts it for a result with request code 19.
 */
package com.zalrora.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.manager.ProjectManager;
import com.zalrora.android.model.ormlite.Project;
import com.zalrora.android.ui.fragment.ProjectSettingShareFragment;

import rx.Observer;

public class ProjectShareSettingsActivity extends BaseActivity {

  final static String TAG = ProjectShareSettingsActivity.class.getSimpleName();
  /**
   * Application context, used for the toasts and passed to the fetch call.
   */
  Context appContext;

  @BindView(R.id.progress_spin)
  View mProgressSpin;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_project_share_settings);
    appContext = getApplicationContext();
    ButterKnife.bind(this);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    final Intent intent = getIntent();
    // Optional: null when start got an empty organization id, and handed to the fragment as is.
    final String organizationId = intent.getStringExtra("INTENT_KEY_ORGANIZATION_ID");
    final String projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
    // Only the project id is required; a missing or empty one throws during onCreate.
    if (TextUtils.isEmpty(projectId)) {
      throw new IllegalArgumentException("Project ID is null.");
    }

    // The fetch and the fragment creation run while no share fragment is shown, also when state
    // is being restored.
    if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
      // The spinner shows for the duration of the fetch and is hidden in onCompleted; on error it
      // stays because the activity finishes.
      mProgressSpin.setVisibility(View.VISIBLE);

      ProjectManager.fetchProject(projectId, new Observer<Project>() {
        @Override
        public void onCompleted() {
          // The fragment is added only after the fetch completes, and not to a destroyed
          // activity. On error the activity finishes without it.
          if (isDestroyed()) return;
          ProjectSettingShareFragment fragment =
              ProjectSettingShareFragment.newInstance(projectId, organizationId);
          getSupportFragmentManager().a()
              .a(R.id.container, fragment)
              .c();
          mProgressSpin.setVisibility(View.GONE);
        }

        @Override
        public void onError(Throwable e) {
          Toast.makeText(appContext, R.string.error_failed_to_get_project,
              Toast.LENGTH_SHORT).show();
          finish();
        }

        @Override
        public void onNext(Project project) {
          // A project the user only reviews cannot be shared from here, so a toast is shown and
          // finish is called from onNext without waiting for completion.
          if (project.isReviewer()) {
            Toast.makeText(appContext, R.string.error_no_permission_to_share_project,
                Toast.LENGTH_SHORT).show();
            finish();
          }
        }
      }, appContext);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Up finishes the activity directly, and the item is still passed on to super.
    if (id == android.R.id.home) {
      finish();
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Builds the intent from the caller's application context; the organization extra is added only
   * when non-empty, so the activity reads null otherwise.
   */
  public static void start(String projectId, String organizationId, Activity context) {
    Intent intent = new Intent(context.getApplicationContext(),
        ProjectShareSettingsActivity.class);
    if (!TextUtils.isEmpty(organizationId)) {
      intent.putExtra("INTENT_KEY_ORGANIZATION_ID", organizationId);
    }
    intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
    // The caller sees request code 19 in onActivityResult when this screen returns.
    context.startActivityForResult(intent, 19);
  }
}
