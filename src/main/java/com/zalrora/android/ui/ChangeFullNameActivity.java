/*
 * Lets the user edit the account's full name. onCreate loads the stored account and pre-fills the
 * field. changeFullName rejects an empty entry, writes the new name into the account and passes it
 * to ErrorMessages.updateAccount. Success leaves the screen, and failure shows a toast and
 * re-enables the button.
 */
package com.zalrora.android.ui;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrora.android.R;
import com.zalrora.android.callback.UpdateCallback;
import com.zalrora.android.manager.AccountManager;
import com.zalrora.android.model.ormlite.Account;
import com.zalrora.android.util.ErrorMessages;
import com.zalrora.android.util.ProgressDialogs;

/**
 * The type Change full name activity.
 */
public class ChangeFullNameActivity extends BaseActivity {

    private static final String TAG = ChangeFullNameActivity.class.getSimpleName();

    private Account mAccount;

    @BindView(R.id.full_name_text_input_layout)
    TextInputLayout mFullNameTextInputLayout;
    @BindView(R.id.full_name_edit_text)
    EditText mFullNameEditText;
    @BindView(R.id.change_full_name_button)
    Button mChangeFullNameButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_full_name);
        ButterKnife.bind(this);

        // mAccount is dereferenced right below, so a stored account must exist before this screen
        // opens.
        mAccount = AccountManager.getAccount(getApplicationContext());

        // show back navigation icon
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        String name = mAccount.getName();
        // With no stored name, the field falls back to the full-name label as its hint; otherwise
        // the layout's own hint stays.
        if (TextUtils.isEmpty(name)) {
            mFullNameTextInputLayout.setHint(getString(R.string.label_full_name));
        }
        mFullNameEditText.setText(name); // set in all case
        mFullNameEditText.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    /**
     * Change full name.
     */
    @OnClick({R.id.change_full_name_button })
    public void changeFullName() {
        // Disabled first so a second tap cannot start another update while one is pending.
        mChangeFullNameButton.setEnabled(false);
        mFullNameTextInputLayout.setErrorEnabled(false);

        String fullName = mFullNameEditText.getText().toString();

        // check validation
        if (TextUtils.isEmpty(fullName)) {
            // TextUtils.isEmpty is true only for an empty string, so a name of just spaces, such
            // as "  ", passes this check.
            mChangeFullNameButton.setEnabled(true);
            mFullNameTextInputLayout.setErrorEnabled(true);
            mFullNameTextInputLayout.setError(getString(R.string.error_field_required));
        } else {
            ProgressDialogs.show(R.string.message_updating, ChangeFullNameActivity.this);

            // The account is changed in place before the update result arrives.
            mAccount.setName(fullName);
            ErrorMessages.updateAccount(mAccount, true, new UpdateCallback() {
                @Override
                public void onProgress(Object... params) {

                }

                @Override
                public void onSuccess() {
                    ProgressDialogs.dismiss();
                    goBack();
                }

                @Override
                public void onFailure() {
                    Toast.makeText(getApplicationContext(), R.string.error_failed_to_change_full_name, Toast.LENGTH_SHORT).show();
                    ProgressDialogs.dismiss();
                    // Re-enabled so the user can try again after the failure toast.
                    mChangeFullNameButton.setEnabled(true);
                }

                @Override
                public void onComplete() {
                }
            }, getApplicationContext());
        }
    }
}
