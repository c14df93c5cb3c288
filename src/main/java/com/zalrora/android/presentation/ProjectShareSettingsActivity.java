/*
 * Opens a project's share settings. The screen fetches the project from the REST API, saves it
 * through the repository, and passes the result to ShareSettingsObserver on the main thread.
 * launch builds the intent with the project ID and an optional organization ID, then starts this
 * screen for a result with request code 19. onCreate requires a project ID and shows the spinner.
 * It loads the project only when no fragment is already in the container.
 */
package com.zalrora.android.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.domain.usecase.ProjectRepository;
import app.domain.usecase.ProjectSaveFunc;
import app.domain.usecase.ProjectSource;
import app.domain.usecase.ProjectStoreFunc;
import app.listener.BaseLogoutActivity;
import app.listener.ShareSettingsObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.ProjectApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProjectShareSettingsActivity extends BaseLogoutActivity {
    /**
     * The application context, so the repository built from it does not hold this activity.
     */
    public Context context;
    public ProjectSource presenter;

    @BindView(R.id.progress_spin) public View mProgressSpin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_share_settings);

        context = getApplicationContext();
        presenter = new ProjectRepository(context);

        // Must follow setContentView, because progress_spin must already be in the view tree when
        // binding.
        ButterKnife.bind(this, getWindow().getDecorView());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // The organization ID is read here, but the returned value is discarded.
        intent.getStringExtra("INTENT_KEY_ORGANIZATION_ID");
        String projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        if (TextUtils.isEmpty(projectId)) {
            // Unlike a soft failure, a missing or empty ID throws and stops onCreate.
            throw new IllegalArgumentException("Project ID is null.");
        }

        // Loads the project while no share fragment is shown. A recreated screen that already
        // shows it makes no request and hides the spinner.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            mProgressSpin.setVisibility(View.VISIBLE);
            loadProject(projectId);
        } else {
            mProgressSpin.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Finishes on up, but the item is still passed to super, and super's result is
            // returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void loadProject(String projectId) {
        // The casts require presenter to be a ProjectRepository backed by the remote screen
        // repository. The chain builds a fresh REST adapter from that remote's context, fetches
        // the project by ID, and applies ProjectSaveFunc and then ProjectStoreFunc. It runs on io,
        // stops on destroy, and reports on the main thread.
        ProjectRepository projectRepository = (ProjectRepository) this.presenter;
        app.data.remote.screen.ProjectRepository.createRestAdapter(
                ((app.data.remote.screen.ProjectRepository) projectRepository.projectRemote).context)
                .create(ProjectApi.class).get(projectId)
                .flatMap(new ProjectSaveFunc(projectRepository, projectId))
                .flatMap(new ProjectStoreFunc(projectRepository))
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareSettingsObserver(ProjectShareSettingsActivity.this, projectId));
    }

    public static void launch(String projectId, String orgId, Activity activity) {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, ProjectShareSettingsActivity.class);
        // The organization extra is added only when non-empty, so the receiver reads null in that
        // case.
        if (!TextUtils.isEmpty(orgId)) {
            intent.putExtra("INTENT_KEY_ORGANIZATION_ID", orgId);
        }
        intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);

        // Request code 19 lets the caller's onActivityResult recognise the result from this
        // screen.
        activity.startActivityForResult(intent, 19);
    }
}
