/*
 * Shows a project's activity feed in a WebViewActivityFragment, beneath a toolbar whose Up button
 * finishes the activity. On first creation it passes the project id from the intent to the
 * fragment as an argument. The fragment reports its loading progress through setProgress, which
 * updates the progress bar and shows or hides it.
 */
package com.zalrora.android.presentation;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.listener.BaseLogoutActivity;
import app.presentation.listener.WebViewActivityFragment;

import com.zalrora.android.R;

public class ProjectActivitiesActivity extends BaseLogoutActivity implements
  WebViewActivityFragment.ProgressCallback {

  public ProgressBar progressBar;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_project_activities);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.activity_label_project_activities);
    }

    progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    // Runs only on first creation, because after recreation the fragment manager restores the
    // fragment itself, and adding it again would create a duplicate.
    if (savedInstanceState == null) {
      final String projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
      final Bundle arguments = new Bundle();
      arguments.putString("ARGUMENT_KEY_PROJECT_ID", projectId);
      final Fragment fragment = new WebViewActivityFragment();
      fragment.setArguments(arguments);
      getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, fragment, "ProjectActivitiesFragment").commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    final int id = item.getItemId();

    if (id == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * The bar is shown at 0 and hidden when progress reaches the maximum, while values in between
   * keep its current visibility. For example, (0,100) shows it, (40,100) only moves it, and
   * (100,100) hides it.
   */
  @Override
  public void setProgress(int progress, int maxProgress) {
    progressBar.setProgress(progress);
    progressBar.setMax(maxProgress);
    if (progress == 0) {
      progressBar.setVisibility(View.VISIBLE);
    } else if (progress == maxProgress) {
      progressBar.setVisibility(View.GONE);
    }
  }

}
