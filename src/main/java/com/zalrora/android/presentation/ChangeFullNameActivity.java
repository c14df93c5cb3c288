/*
 * Screen for changing the account's full name. onCreate loads the account through the repository,
 * and ChangeFullNameAccountObserver handles the result on the main thread. That subscription is
 * kept in a field and unsubscribed in onDestroy rather than bound to the lifecycle. The button
 * logic is in the binding class, which reads account, so account must be set before the button is
 * used.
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
import app.listener.ChangeFullNameAccountObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;

import androidx.appcompat.app.ActionBar;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ChangeFullNameActivity extends BaseLogoutActivity {

  /**
   * Declared as the interface, but cast to AccountRepositoryImpl here and in the binding.
   */
  public AccountUseCase presenter;

  @BindView(R.id.full_name_text_input_layout)
  public TextInputLayout mFullNameTextInputLayout;

  @BindView(R.id.full_name_edit_text)
  public EditText mFullNameEditText;

  @BindView(R.id.change_full_name_button)
  public Button mChangeFullNameButton;

  /**
   * The click handler changes the name on this object directly.
   */
  public Account account;

  /**
   * Holds the account load so onDestroy can cancel it.
   */
  private Subscription accountSubscription;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The sliding exit runs after the default back handling.
    finishSlidingRight();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_full_name);
    ButterKnife.bind(this);

    presenter = new AccountRepositoryImpl(this);
    // Unlike the email screen, this subscription is not composed with the lifecycle, so it has to
    // be cancelled by hand.
    accountSubscription = ((AccountRepositoryImpl) presenter).getAccount().observeOn( AndroidSchedulers.mainThread() ).subscribe( new ChangeFullNameAccountObserver( this ) );
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

  }

  @Override
  public void onDestroy() {
    // The null check covers an onDestroy that runs before the subscription was made.
    if (accountSubscription != null) {
      accountSubscription.unsubscribe();
    }
    // The subscription is cancelled before the superclass destroy runs.
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Up plays the sliding exit and then falls through to the default handling.
      finishSlidingRight();
      return super.onOptionsItemSelected(item);
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

}
