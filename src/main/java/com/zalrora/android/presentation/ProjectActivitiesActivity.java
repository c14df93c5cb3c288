package com.zalrora.android.presentation;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.listener.BaseLogoutActivity;
import app.presentation.listener.WebViewActivityFragment;

import com.zalrora.android.R;

import e.m.a.k_2;

/**
 * Shows the project's activity feed in a web view fragment, with a progress bar under the toolbar.
 */
public class ProjectActivitiesActivity extends BaseLogoutActivity implements
  WebViewActivityFragment.ProgressCallback {

  public ProgressBar progressBar;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_project_activities);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    E(toolbar);

    final e.b.c.a_2 actionBar = A();
    if (actionBar != null) {
      actionBar.o(true);
      actionBar.u(R.string.activity_label_project_activities);
    }

    progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    // Runs only on first creation, because a recreated activity gets its fragment back from saved
    // state.
    if (savedInstanceState == null) {
      final String projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
      final Bundle arguments = new Bundle();
      arguments.putString("ARGUMENT_KEY_PROJECT_ID", projectId);
      final Fragment fragment = new WebViewActivityFragment();
      fragment.F0(arguments);
      final k_2 fragmentManager = (k_2) v();
      final e.m.a.a_2 transaction = new e.m.a.a_2(fragmentManager);
      transaction.h(R.id.container, fragment, "ProjectActivitiesFragment");
      transaction.d();
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    final int id = item.getItemId();

    // The Up arrow finishes this screen rather than navigating to a parent.
    if (id == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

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
