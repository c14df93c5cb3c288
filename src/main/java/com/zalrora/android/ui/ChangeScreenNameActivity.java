/*
 * Renames a screen identified by the project and screen IDs in the starting Intent. onCreate
 * requires both IDs, loads the Screen through ScreenManager and pre-fills the field with the
 * cursor at the end. changeScreenName disables the button first. On an empty name it shows an
 * inline error and re-enables the button; otherwise it sets the name on the loaded Screen and
 * sends it with ScreenManager.updateScreen. The screen closes from onCompleted, and the name is
 * sent exactly as typed.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.content.Intent;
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
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.manager.ScreenManager;
import com.zalrora.android.model.ormlite.Screen;

import rx.Observer;

public class ChangeScreenNameActivity extends BaseActivity {
	private static final String TAG = ChangeFullNameActivity.class.getSimpleName();

	@BindView(R.id.screen_name_text_input_layout) TextInputLayout mScreenNameTextInputLayout;
	@BindView(R.id.screen_name_edit_text) EditText mScreenNameEditText;
	@BindView(R.id.change_screen_name_button) Button mChangeScreenNameButton;

	/**
	 * Loaded once in onCreate, with its name changed in place before the update request is sent.
	 */
	private Screen screen;
	Context context;

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_screen_name);
		ButterKnife.bind(this);

		context = getApplicationContext();

		final Intent intent = getIntent();

		final String projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
		// Both IDs are needed to find the screen, and either one missing or empty aborts creation.
		if (TextUtils.isEmpty(projectId)) throw new IllegalArgumentException("Project ID is required.");

		final String screenId = intent.getStringExtra("INTENT_KEY_SCREEN_ID");
		if (TextUtils.isEmpty(screenId)) throw new IllegalArgumentException("Screen ID is required.");

		screen = ScreenManager.getScreen(projectId, screenId, context);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

		mScreenNameEditText.setText(screen.getName());
		// The cursor goes after the existing name, so typing appends to it.
		mScreenNameEditText.setSelection(screen.getName().length());
	}

	@Override public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) finishEditing();
		return super.onOptionsItemSelected(item);
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
		finishEditing();
	}

	@OnClick(R.id.change_screen_name_button)
	public void changeScreenName() {
		// The button stays disabled while a request runs and comes back only on an empty name or
		// in onError.
		mChangeScreenNameButton.setEnabled(false);
		mScreenNameTextInputLayout.setErrorEnabled(false);

		final String name = mScreenNameEditText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			mChangeScreenNameButton.setEnabled(true);
			mScreenNameTextInputLayout.setError(getString(R.string.error_field_required));
			mScreenNameEditText.requestFocus();
			mScreenNameTextInputLayout.setErrorEnabled(true);
		} else {
			ProgressDialogs.showProgress(R.string.message_updating, this);
			// The name is set on the shared Screen before the request, so after a failure the
			// object keeps the attempted name.
			screen.setName(name);
		ScreenManager.updateScreen(screen, new Observer<Screen>() {
			// Success is handled at completion, so the screen closes only after the update stream
			// ends without error.
			@Override public void onCompleted() {
				ProgressDialogs.hideProgress();
				finishEditing();
			}

			@Override public void onError(final Throwable throwable) {
				mChangeScreenNameButton.setEnabled(true);
				Toast.makeText(context, R.string.error_failed_to_change_screen_name, Toast.LENGTH_SHORT).show();
				ProgressDialogs.hideProgress();
			}

			// The emitted Screen is not used.
			@Override public void onNext(final Screen updatedScreen) {
				// Place holder.
				}
			}, context);
		}
	}
}
