/*
 * Acts as the entry screen. It either forwards a user who is already logged in or offers the
 * sign-up and sign-in buttons. onCreate registers a finish receiver for the LOGIN action and then
 * checks the stored auth token. When a token exists, it starts MainActivity and finishes;
 * otherwise setupViews inflates the layout, binds the three buttons, hides the API URL button and
 * attaches the click listeners. onDestroy unregisters the receiver, and every configuration change
 * runs setupViews again.
 */
package com.zalrora.android.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.data.repository2.AccountRepository;
import app.listener.BaseLogoutActivity;
import app.listener.TopLoginClickListener;
import app.listener.TopSignUpClickListener;
import app.support.AppHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import timber.log.Timber;

/**
 * A top screen which offers access to Login screen and SignUp screen.
 * If logged in, MainActivity will be started.
 */
public class TopActivity extends BaseLogoutActivity {
    public BroadcastReceiver loginReceiver;
    public Context appContext;
    @BindView(R.id.button_api_url)
    public Button mApiUrlButton;
    @BindView(R.id.button_sign_up)
    public Button mSignUpButton;
    @BindView(R.id.button_sign_in)
    public Button mSignInButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // The receiver is registered before the token check, so it exists on both paths, and
        // onDestroy unregisters it either way.
        loginReceiver = AppHelper.registerFinishReceiver("com.zalrora.android.LOGIN", this);

        Context appContext = this.appContext;
        final Context applicationContext = appContext.getApplicationContext();
        new AccountRepository(appContext);

        // A non-empty token counts as logged in. The return skips setupViews, so no layout is ever
        // inflated for an activity that is about to finish.
        if(!TextUtils.isEmpty(AppHelper.getAuthToken(applicationContext))) {
        // === すでにログイン済みの場合、ProjectListScreenを開く ===
            Timber.d("already logged in. starting MainActivity which has Project ListView.");


            final Intent intent = new Intent(this, MainActivity.class);

            startActivity(intent);
            finish();
            return;
        }

        // === ログイン前の場合、トップ画面を表示 ===
        setupViews();
    }

    /**
     * Each call inflates a fresh layout and binds it again, so the button fields always point at
     * the views currently shown. This is why onConfigurationChanged can reuse it.
     */
    public final void setupViews() {
        setContentView(R.layout.activity_top);

        ButterKnife.bind(this);

        // The API URL button is in the layout but is always hidden here.
        mApiUrlButton.setVisibility(View.GONE);

        // Set up click listener.
        mSignUpButton.setAllCaps(false);
        mSignUpButton.setOnClickListener(new TopSignUpClickListener(this));
        mSignInButton.setAllCaps(false);
        mSignInButton.setOnClickListener(new TopLoginClickListener(this));
        getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check guards against registerFinishReceiver having returned no receiver.
        if(loginReceiver != null) unregisterReceiver(loginReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 回転後のviewを改めてセット
        setupViews();
    }
}
