/*
 * Screen where the user enters email addresses to share a project. Validation and sending of the
 * share click live in ShareProjectByEmailActivity_ViewBinding. This activity supplies the project
 * id, the ProjectSource whose remote repository sends the request, and the ways of closing with a
 * slide-right transition.
 */
package com.zalrora.android.presentation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.domain.usecase.ProjectRepository;
import app.domain.usecase.ProjectSource;
import app.listener.BaseLogoutActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;

public class ShareProjectByEmailActivity extends BaseLogoutActivity {
  @BindView(R.id.email_text_input_layout)
  public TextInputLayout mEmailTextInputLayout;

  @BindView(R.id.email_edit_text)
  public EditText mEmailEditText;

  @BindView(R.id.share_by_email_button)
  public Button mShareByEmailButton;

  public Context context;

  public String projectId;

  /**
   * Built on the application context; the binding casts it to ProjectRepository to reach its
   * remote side.
   */
  public ProjectSource projectSource;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_share_project_by_email);
    ButterKnife.bind(this, getWindow().getDecorView());
    context = getApplicationContext();
    projectSource = new ProjectRepository(context);

    projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
    // A missing or empty id throws instead of closing the screen, so callers must always pass one.
    if (TextUtils.isEmpty(projectId)) {
      throw new IllegalArgumentException("No project ID found.");
    }

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // Focus starts in the email field so typing can begin at once.
    mEmailEditText.requestFocus();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finishSlidingRight();
        // After the transition the call still falls through to super.onOptionsItemSelected.
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Called once the addresses were sent; closes the screen.
   */
  public void onShareCompleted() {
    // Closes the same way as the up arrow and the back button.
    finishSlidingRight();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    finishSlidingRight();
  }
}
