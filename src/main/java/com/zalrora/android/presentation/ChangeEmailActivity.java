/*
 * Screen for changing the account email. onCreate loads the account through the repository, and
 * ChangeEmailAccountObserver handles the result on the main thread. compose(bindToLifecycle())
 * ties that subscription to this activity's lifecycle. The button logic is in the binding class,
 * which reads account, so account must be set before the button is used.
 */
package com.zalrora.android.presentation;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.domain.usecase.AccountRepositoryImpl;
import app.domain.usecase.AccountUseCase;
import app.listener.BaseLogoutActivity;
import app.listener.ChangeEmailAccountObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;

import androidx.appcompat.app.ActionBar;

import rx.android.schedulers.AndroidSchedulers;

public class ChangeEmailActivity extends BaseLogoutActivity {

  /**
   * Declared as the interface, but both this class and its binding cast it to
   * AccountRepositoryImpl.
   */
  public AccountUseCase presenter;

  @BindView(R.id.email_text_input_layout)
  public TextInputLayout mEmailTextInputLayout;

  @BindView(R.id.email_edit_text)
  public EditText mEmailEditText;

  @BindView(R.id.change_email_button)
  public Button mChangeEmailButton;

  /**
   * The click handler reads and changes this object directly.
   */
  public Account account;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The sliding exit runs after the default back handling.
    finishSlidingRight();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_email);
    ButterKnife.bind(this);

    presenter = new AccountRepositoryImpl(this);

    ((AccountRepositoryImpl) presenter).getAccount().compose(bindToLifecycle())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new ChangeEmailAccountObserver(this));

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Up plays the sliding exit and then falls through to the default handling, just like any
    // other item.
    if (item.getItemId() == android.R.id.home) {
      finishSlidingRight();
      return super.onOptionsItemSelected(item);
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

}
