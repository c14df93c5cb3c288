/*
 * Sets up a toolbar with an up arrow and fills one TextView with the text of a raw resource, read
 * whole into memory and decoded as UTF-8. The up arrow finishes the activity.
 */
package com.zalrora.android.presentation;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.listener.BaseLogoutActivity;

import com.zalrora.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the licences of the libraries the app is built with, from the text the app ships.
 */
public class OpenSourceLicensesActivity extends BaseLogoutActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source_licenses);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.label_open_source_licenses);
        }

        TextView licensesText = findViewById(R.id.licenses_text);
        try (InputStream in = getResources().openRawResource(R.raw.open_source_licenses)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The bytes are gathered first and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes. The loop stops when read
            // returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            licensesText.setText(out.toString("UTF-8"));
        } catch (IOException e) {
            // By this point try-with-resources has closed the stream, and the view shows the
            // generic error string instead of partial text.
            licensesText.setText(R.string.error_unexpected);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
