/*
 * Account settings screen showing the user's avatar, uid and a list of entries that open separate
 * edit screens. onCreate shows the stored account at once, then asks AccountManager to refresh it.
 * When the refresh completes, and also when it fails, the list and avatar are rebuilt from
 * storage. Tapping the avatar starts picture selection with request codes 13 and 14. A successful
 * pick is uploaded on a background task that replaces mAccount and then redraws the avatar.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.manager.AccountManager;
import com.zalrora.android.model.ormlite.Account;
import com.zalrora.android.ui.widget.SettingsListAdapter2;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.BitmapLoader;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONException;

import rx.Observer;

/**
 * Contains references to change the user's account settings.
 */
public class UserSettingsActivity extends BaseActivity {
    private static final String TAG = UserSettingsActivity.class.getSimpleName();

    private Context mContext;
    @BindView
    TextView mUserNameTextView;
    @BindView
    ListView mListView;
    @BindView
    CircleImageView mAvatarIconImageView;
    @BindView
    CircularProgressBar mProgressSpin;
    /**
     * Replaced by reloadData and by a successful upload; updateAvatar reads the avatar URL from
     * it.
     */
    private Account mAccount;
    private SettingsListAdapter2 mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_settings);
        ButterKnife.bind(this);

        mContext = getApplicationContext();

        // Configure the Toolbar:
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar toolbarAb = getSupportActionBar();
        if (toolbarAb != null) {
            toolbarAb.setDisplayHomeAsUpEnabled(true);
        }

        mAccount = AccountManager.getAccount(mContext);

        mAvatarIconImageView.setOnClickListener(mAvatarClickListener);
        updateAvatar();
        // The name is set only once here from the stored account, and reloadData does not update
        // it.
        mUserNameTextView.setText(mAccount.getUid());

        // The list stays hidden until reloadData gives it an adapter built from the current
        // account.
        mListView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(mOnItemClickListener);

        // Refresh the account, then reload the list and the avatar:
        showProgress();
        // onCompleted and onError run the same steps, so the screen falls back to the stored
        // account when the refresh fails; onNext values are ignored.
        AccountManager.refreshAccount(new Observer() {
            @Override
            public final void onCompleted() {
                reloadData();
                updateAvatar();
                hideProgress();
            }

            @Override
            public final void onError(final Throwable e) {
                reloadData();
                updateAvatar();
                hideProgress();
            }

            @Override
            public final void onNext(final Object o) {

            }
        }, mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt each time the screen comes to the front, from whatever account
        // AccountManager holds at that moment.
        reloadData();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 13 and 14 are the two codes the avatar listener passes to AppConfig.selectPicture; other
        // requests and non-OK results are ignored.
        if (requestCode == 13 || requestCode == 14) {
            if (resultCode == RESULT_OK) {
                new AvatarUploadTask().execute(data);
            }
        }
    }

    /**
     * Loads the Account's avatar image into the avatar view using the picasso library.
     */
    void updateAvatar() {
        Picasso.with(mContext)
                .load(mAccount.getFullAvatarUrl(mContext))
                .a(R.drawable.ic_user_1)
                .into(mAvatarIconImageView, null);
    }

    private void showProgress() {
        // The visibility checks make repeated calls harmless. reloadData hides the spinner itself,
        // so the refresh callback's later hideProgress finds it already gone.
        if (mProgressSpin.getVisibility() != View.VISIBLE) {
            mProgressSpin.setVisibility(View.VISIBLE);
        }
    }

    void hideProgress() {
        if (mProgressSpin.getVisibility() == View.VISIBLE) {
            mProgressSpin.setVisibility(View.GONE);
        }
    }

    final void reloadData() {
        showProgress();
        mAccount = AccountManager.getAccount(getApplicationContext());
        // A new adapter is built from the freshly read account on every reload, instead of
        // updating the old one.
        mAdapter = SettingsListAdapter2.create(mAccount, mContext);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
        hideProgress();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void launchActivity(final Class activityClass) {
        Intent intent = new Intent(UserSettingsActivity.this, activityClass);
        openActivity(intent);
    }

    private final class AvatarUploadTask extends AsyncTask<Intent, Void, Boolean> {
        @Override
        protected Boolean doInBackground(final Intent... params) {
            return uploadAvatar(params);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // This runs on the UI thread, so it may touch the avatar view and show the Toast; on
            // success the avatar is redrawn from the new mAccount.
            if (success) {
                updateAvatar();
            } else {
                Toast.makeText(mContext, R.string.error_failed_to_update_avatar_icon, Toast.LENGTH_SHORT)
                        .show();
            }
        }

        /**
         * Runs off the UI thread. It decodes the bitmap from the first Intent, uploads it, and
         * stores the returned account in mAccount. Any of the three checked exceptions leads to
         * false, and the bitmap is recycled whether or not the upload succeeded.
         */
        private Boolean uploadAvatar(final Intent... params) {
            Bitmap bitmap = BitmapLoader
                    .loadBitmap(params[0], UserSettingsActivity.this.mContext);
            try {
                mAccount = AccountManager.uploadAvatar(bitmap, mContext);
                return true;
            } catch (IOException e) {
                // failure is reported in onPostExecute
            } catch (JSONException e) {
                // failure is reported in onPostExecute
            } catch (SQLException e) {
                // failure is reported in onPostExecute
            } finally {
                bitmap.recycle();
            }
            return false;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Positions select edit screens by index, so this switch must agree with the entry
            // order in SettingsListAdapter2; any other position does nothing.
            switch (position) {
                case 0:
                    launchActivity(ChangeEmailActivity.class);
                    break;

                case 1:
                    launchActivity(ChangeFullNameActivity.class);
                    break;

                case 2:
                    launchActivity(ChangePasswordActivity.class);
                    break;

                default:
                    break;
            }
        }
    };

    private View.OnClickListener mAvatarClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            AppConfig.selectPicture(UserSettingsActivity.this, 13, 14);
        }
    };
}
