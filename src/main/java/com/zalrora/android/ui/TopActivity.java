/*
 * Entry screen that either sends an already signed-in user on to MainActivity or shows buttons to
 * sign up or sign in. onCreate registers a receiver through AppConfig and keeps it in mReceiver
 * until onDestroy unregisters it. The signed-in check then chooses between finishing into
 * MainActivity and building the layout in initViews. initViews also runs on every configuration
 * change, inflating the layout again and rebinding the button fields, so the click listeners are
 * set there rather than in onCreate.
 */
package com.zalrora.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.manager.AccountManager;
import com.zalrora.android.util.AppConfig;

public class TopActivity extends BaseActivity {
    private static final String TAG = TopActivity.class.getSimpleName();

    private Context mContext;
    private BroadcastReceiver mReceiver;
    @BindView
    Button mApiUrlButton;
    @BindView
    Button mSignUpButton;
    @BindView
    Button mSignInButton;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflating the layout again picks it up for the new configuration, and ButterKnife.bind
        // inside initViews then points the button fields at the new views.
        initViews();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();
        // The returned receiver is kept so that onDestroy can unregister it; a null return is
        // tolerated there.
        mReceiver = AppConfig.registerReceiver(this);

        // User already signed in? Go to the MainActivity:
        if (AccountManager.isSignedIn(mContext)) {
            Intent intent = new Intent(TopActivity.this, MainActivity.class);
            startActivity(intent);
            // finish() removes this screen, so Back from MainActivity does not come back here, and
            // initViews is skipped because the layout is never shown.
            finish();
        } else {
            initViews();
        }
    }

    /**
     * Initialize view components.
     */
    private void initViews() {
        setContentView(R.layout.activity_top);
        ButterKnife.bind(this);
        // The API URL button is inflated with the layout but hidden each time the layout is built.
        mApiUrlButton.setVisibility(View.GONE);

        mSignUpButton.setAllCaps(false);
        mSignUpButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View v) {
                Intent intent = new Intent(TopActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });

        mSignInButton.setAllCaps(false);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View v) {
                Intent intent = new Intent(TopActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        // This runs only after the layout is set, the fields are bound and both listeners are
        // attached.
        onContentViewSet();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}
