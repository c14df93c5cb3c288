/*
 * Presents renaming one screen of a project. onCreate closes with a toast when the project id
 * extra is absent, throws when the project or screen id is empty, then looks the screen up with
 * ScreenManager.findScreen and fills the name field. The screen and context fields are read by the
 * view binding's click handler. The Unbinder from ButterKnife.bind is released in onDestroy.
 */
package com.zalrora.android.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.listener.BaseLogoutActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.manager.ScreenManager;

import androidx.appcompat.app.ActionBar;

public class ChangeScreenNameActivity extends BaseLogoutActivity {

    @BindView(R.id.screen_name_text_input_layout)
    public TextInputLayout mScreenNameTextInputLayout;
    @BindView(R.id.screen_name_edit_text)
    public EditText mScreenNameEditText;
    @BindView(R.id.change_screen_name_button)
    public Button mChangeScreenNameButton;

    public Context context;
    public Screen screen;
    /**
     * Assigned right after binding, before any early return, so onDestroy can always call it once
     * onCreate got past binding.
     */
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_screen_name);
        unbinder = ButterKnife.bind(this, getWindow().getDecorView());

        context = getApplicationContext();

        // A missing project id extra closes softly, but a present-but-empty one throws below; the
        // screen id has only the throwing check.
        if (!getIntent().hasExtra("INTENT_KEY_PROJECT_ID")) {
            Toast.makeText(this, "Project ID is null.", Toast.LENGTH_SHORT).show();
            finishSlidingRight();
            // Returning skips toolbar and field setup; the screen is closing anyway.
            return;
        }
        Intent intent = getIntent();
        String projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        if (TextUtils.isEmpty(projectId)) {
            throw new IllegalArgumentException("Project ID is required.");
        }
        String screenId = intent.getStringExtra("INTENT_KEY_SCREEN_ID");
        if (TextUtils.isEmpty(screenId)) {
            throw new IllegalArgumentException("Screen ID is required.");
        }
        // Must return a screen, since its name is read right away below.
        screen = ScreenManager.findScreen(projectId, screenId, context);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mScreenNameEditText.setText(screen.getName());
        // Cursor goes after the last character, e.g. index 4 for "Home".
        mScreenNameEditText.setSelection(screen.getName().length());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishSlidingRight();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishSlidingRight();
                // break lets the superclass also handle Up after finishSlidingRight.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ButterKnife returns the matching _ViewBinding, so this clears the bound views and also
        // cancels a pending rename request.
        unbinder.unbind();
    }
}
