/*
 * Shows the app settings list and acts on row taps by position. Row 0 logs out after confirmation,
 * row 1 clears the cached screen images after confirmation, row 2 opens the licenses screen and
 * row 4 goes to AppConfig.handleSettingsItem. The layout is inflated and bound before the adapter
 * is attached, and the Up arrow finishes the activity.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.zalrora.android.R;
import com.zalrora.android.ui.widget.SettingsListAdapter;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.BitmapLoader;

public class ApplicationSettingsActivity extends BaseActivity {

    private static final String TAG = ApplicationSettingsActivity.class.getSimpleName();

    private Context mContext;

    @BindView(R.id.application_settings_lower_list)
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_settings);
        ButterKnife.bind(this);

        // Used for the adapter, the logout, the cache clearing and the toasts. The dialogs are
        // built with the activity itself, because an AlertDialog needs an activity window.
        mContext = getApplicationContext();

        // show back navigation icon
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar can be null, so the Up arrow is enabled only when it exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        SettingsListAdapter adapter = SettingsListAdapter.create(mContext);
        mListView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() only schedules closing, so the superclass still handles the item
            // afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnItemClick(R.id.application_settings_lower_list)
    public void onSettingItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position of the tapped row in the settings list
        switch (position) {
        // The cases depend on the row order of SettingsListAdapter, so reordering its rows changes
        // which action a tap runs.
        case 0: {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.message_confirm_logout)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // Logs out first, then closes the settings screen.
                            AppConfig.logout(mContext);
                            finish();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            break;
        }
        // Clears the cache only after OK; the toast confirms that the clear has finished.
        case 1: {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.message_confirm_clear_cached_screen_image)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // reset cache
                            BitmapLoader.clearCache(mContext);
                            Toast.makeText(mContext, R.string.message_screen_image_cache_cleared, Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            break;
        }
        case 2: {
            Intent intent = new Intent(this, OpenSourceLicensesActivity.class);
            startActivity(intent);
            break;
        }
        // Position 3 has no case, so a tap there falls through to default and does nothing.
        case 4: {
            AppConfig.handleSettingsItem();
            break;
        }
        default:
            break;
        }
    }
}
