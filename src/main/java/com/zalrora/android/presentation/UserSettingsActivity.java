/*
 * Shows the user's account settings: the avatar, a three-row list and a progress spinner. onCreate
 * reads the locally held account into UserSettingsAccountObserver and also fetches the account
 * from the server through AccountRefresher into UserSettingsReloadObserver. onResume calls
 * loadAccount, which rebuilds the list from the account read through the presenter. The three rows
 * lead to the email, name and password screens. An image picked in the avatar flow is loaded,
 * uploaded and applied to the account on a background thread, and the result goes to
 * UserSettingsAvatarObserver.
 */
package com.zalrora.android.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.data.remote.screen.AccountRepository;
import app.domain.usecase.AccountRefresher;
import app.domain.usecase.AccountRepositoryImpl;
import app.domain.usecase.AccountUpdateFunc;
import app.domain.usecase.AccountUseCase;
import app.domain.usecase.AvatarFileLoader;
import app.domain.usecase.AvatarUploader;
import app.domain.usecase.LoggingErrorHandler;
import app.listener.BaseLogoutActivity;
import app.listener.UserSettingsAccountObserver;
import app.listener.UserSettingsAvatarObserver;
import app.listener.UserSettingsReloadObserver;
import app.ui.handlers.AccountSettingsAdapter;
import app.support.AppHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import androidx.appcompat.app.ActionBar;

public class UserSettingsActivity extends BaseLogoutActivity {
    @BindView(R.id.avatar_icon)
    public CircleImageView mAvatarIconImageView;
    @BindView(R.id.user_name_text)
    public TextView mUserNameTextView;
    @BindView(R.id.account_settings_list)
    public ListView mListView;
    @BindView(R.id.progress_spin)
    public CircularProgressBar mProgressSpin;

    /**
     * Set only in loadAccount's onNext. loadAvatar reads it, so the account must have arrived
     * before loadAvatar runs.
     */
    public AccountSettingsAdapter accountAdapter;
    public Context appContext;
    /**
     * Built as an AccountRepositoryImpl in onCreate. Every cast to AccountRepositoryImpl in this
     * class depends on that.
     */
    public AccountUseCase presenter;
    public Account account;

    /**
     * Callers use this to open the screen without naming the class directly.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, UserSettingsActivity.class);
    }

    /**
     * Picasso shows ic_user_1 until the image from account's full avatar URL loads. No callback is
     * given, so a failed load leaves the placeholder in place.
     */
    public final void loadAvatar() {
        // --- Load Avatar ---
        RequestCreator request = Picasso.with(appContext).load(account.getFullAvatarUrl(appContext));
        request.placeholder(R.drawable.ic_user_1);
        request.into(mAvatarIconImageView, null);
    }

    /**
     * Shows the spinner and then subscribes to the presenter's account. Each emitted account
     * replaces the adapter, and the spinner is hidden only in onNext. Because onError and
     * onCompleted do nothing, the spinner stays visible if no account ever arrives.
     */
    public final void loadAccount() {
        if(mProgressSpin.getVisibility() != View.VISIBLE) {
            mProgressSpin.setVisibility(View.VISIBLE);
        }
        ((AccountRepositoryImpl) presenter).getAccount()
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Observer<Account>() {
                     @Override
                     public void onCompleted() {}

                     @Override
                     public void onError(Throwable e) {}

                     @Override
                     public void onNext(Account a) {
                         account = a;

                         loadAvatar();

                         // --- create Adapter ---
                         accountAdapter =
                                 new AccountSettingsAdapter(appContext,
                                                            R.layout.list_item_account_settings_upper);
                         // The same account is added three times, giving one row per setting.
                         // Positions 0, 1 and 2 match the cases in itemClickListener.
                         for (int i = 0; i < 3; i++) {
                             accountAdapter.add(account);
                         }

                         // --- Set Adapter and display ListView ---
                         mListView.setAdapter(accountAdapter);
                         // The list becomes visible only once an adapter is in place.
                         mListView.setVisibility(View.VISIBLE);
                         // --- Hide progress spinner ---
                         if(mProgressSpin.getVisibility() == View.VISIBLE) {
                             mProgressSpin.setVisibility(View.GONE);
                         }
                     }
                 });
    }

    /**
     * Opens the given activity through startActivitySlidingLeft.
     */
    public final void openScreen(Class<?> screen) {
        startActivitySlidingLeft(new Intent(this, screen));
    }

    /**
     * Position 0 opens email change, 1 opens name change and 2 opens password change. Any other
     * position does nothing.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch(position) {
                case 0: {
                    // --- Move on to email change Activity ---
                    openScreen(ChangeEmailActivity.class);
                } break;
                case 1: {
                    // --- Move on to Name change Activity ---
                    openScreen(ChangeFullNameActivity.class);
                } break;
                case 2: {
                    // --- Move on to Password change Activity ---
                    openScreen(ChangePasswordActivity.class);
                } break;
            }
        }
    };

    public View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 13 and 14 are the same two request codes that onActivityResult accepts, so results
            // from this picker reach the upload chain.
            AppHelper.pickImage(UserSettingsActivity.this, 13, 14);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);

        ButterKnife.bind(this);

        appContext = getApplicationContext();

        // The presenter uses the application context rather than the activity.
        presenter = new AccountRepositoryImpl(appContext);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // --- Get Account ---
        ((AccountRepositoryImpl) presenter).getAccount()
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new UserSettingsAccountObserver(this));

        // --- Display progress spinner ---
        if(mProgressSpin.getVisibility() != View.VISIBLE) {
            // The spinner is shown while both account reads are pending. The server refresh below
            // runs on io and is bound to the lifecycle, so it stops when the activity does.
            mProgressSpin.setVisibility(View.VISIBLE);
        }

        // --- Update Account getting from server ---
        AccountRepositoryImpl accountUseCase = (AccountRepositoryImpl) presenter;
        ((AccountRepository) accountUseCase.accountStore).getAccount()
                 .flatMap(new AccountRefresher(accountUseCase))
                 .doOnError(new LoggingErrorHandler(accountUseCase))
                 .subscribeOn(Schedulers.io())
                 .compose(bindToLifecycle())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new UserSettingsReloadObserver(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the account is read once more at start. It
        // runs again each time the user comes back from one of the change screens, which refreshes
        // the list.
        loadAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick through one of the two request codes starts an upload. A
        // cancelled pick or any other code is ignored.
        if((requestCode == 13 || requestCode == 14) && resultCode == RESULT_OK) {
            AccountRepositoryImpl accountUseCase = (AccountRepositoryImpl) presenter;
            // fromCallable defers reading the picked image until subscription, so the file
            // loading, the upload and the account update all run on a new thread. Only the final
            // result is delivered on the main thread.
            Observable.fromCallable(new AvatarFileLoader(accountUseCase, data))
                     .flatMap(new AvatarUploader(accountUseCase))
                     .flatMap(new AccountUpdateFunc(accountUseCase))
                     .subscribeOn(Schedulers.newThread())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new UserSettingsAvatarObserver(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, but the superclass result is still returned for every item.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
