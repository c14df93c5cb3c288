/*
 * Settings screen that shows a list of six fixed labels and acts on a tapped row according to its
 * position. ButterKnife binds the list, and its item clicks reach onSettingItemClick through the
 * generated binding class. The order in which the labels are added sets the positions the switch
 * tests: logout 0, notifications 1, clear cached images 2, animated GIF preview 3, licenses 4 and
 * version 5.
 */
package com.zalrora.android.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.listener.ApplicationCancelListener;
import app.listener.ApplicationDismissListener;
import app.listener.ApplicationLogoutListener;
import app.listener.BaseLogoutActivity;
import app.listener.ClearImageCacheDialogListener;
import app.ui.handlers.SettingsArrayAdapter;
import app.support.AppHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.zalrora.android.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

/**
 * This activity allows the user to alter various app-wide settings including logging out
 */
public class ApplicationSettingsActivity extends BaseLogoutActivity {

  /**
   * Assigned by ButterKnife.bind in onCreate, and set back to null when the binding is unbound.
   */
  @BindView(R.id.application_settings_lower_list)
  public ListView mListView;

  /**
   * Set to the application context in onCreate.
   */
  public Context appContext;

  /**************************************************************
   * Activity overrides
   **************************************************************/

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_application_settings);
    // This must come after setContentView, because the binding looks up the list inside the
    // inflated layout, and a required view that is missing makes it throw.
    ButterKnife.bind(this);

    appContext = getApplicationContext();

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    final ActionBar actionBar = getSupportActionBar();
    // getSupportActionBar can return null, so the Up arrow is enabled only when a bar is present.
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    SettingsArrayAdapter itemsAdapter = new SettingsArrayAdapter(this);
    // Each add takes the next position, so reordering these lines changes which action a tap on a
    // row runs.
    itemsAdapter.add(getString(R.string.label_log_out));
    itemsAdapter.add(getString(R.string.label_notification));
    itemsAdapter.add(getString(R.string.label_clear_cached_screen_images));
    itemsAdapter.add(getString(R.string.label_preview_animated_gif));
    itemsAdapter.add(getString(R.string.label_open_source_licenses));
    // Position 5 has no case in onSettingItemClick, so tapping the version row does nothing.
    itemsAdapter.add(getString(R.string.label_application_version));
    mListView.setAdapter(itemsAdapter);

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home item closes this activity. Every other item is left to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        // Respond to the action bar's Up/Home button
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @OnItemClick(R.id.application_settings_lower_list)
  public void onSettingItemClick(View view, int position) {
    // The position is the row index set by the adapter order in onCreate.
    switch (position) {
      // Logout runs only after the user confirms: OK goes to ApplicationLogoutListener and Cancel
      // to ApplicationDismissListener.
      case 0: {
        // logout menu item
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_confirm_logout);
        builder.setPositiveButton(android.R.string.ok, new ApplicationLogoutListener(this));
        builder.setNegativeButton(android.R.string.cancel, new ApplicationDismissListener(this));
        builder.show();
      }
      break;
      case 1: {
        // ACTION_APP_NOTIFICATION_SETTINGS exists from Android O, so older versions fall back to
        // the general app settings screen.
        if (AppHelper.isAtLeastO()) {
          Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
          intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
          startActivity(intent);
        } else {
          AppHelper.openAppSettings(this);
        }
        break;
      }
      // Clearing the image cache also needs confirmation, which is handled by
      // ClearImageCacheDialogListener.
      case 2: {
        // clear cached images menu item
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_confirm_clear_cached_screen_image);
        builder.setPositiveButton(android.R.string.ok, new ClearImageCacheDialogListener(this));
        builder.setNegativeButton(android.R.string.cancel, new ApplicationCancelListener(this));
        builder.show();
      }
      break;
      // Tapping anywhere on the row toggles its switch, because the click is forwarded to the
      // switch inside the tapped row view.
      case 3: {
        // Animated gif
        View findView = view.findViewById(R.id.setting_switch);
        findView.performClick();
      }
      break;
      // Opens the licenses screen. This activity stays on the back stack.
      case 4: {
        // Open source licenses menu item
        startActivity(new Intent(this, OpenSourceLicensesActivity.class));
      }
      break;
    }
  }

}
