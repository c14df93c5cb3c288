/*
 * Checks what the app does at launch and when an old database is opened. With no session, the
 * launch screen hides the API URL button and its two buttons open sign-up and log-in. With a saved
 * session cookie, it goes straight to the project list and finishes itself. A database built by
 * hand at schema version 1 must upgrade to version 20 when the helper opens it.
 */
package com.zalrora.android;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.zalrora.android.data.repository.db.ormlite.helper.ProttDatabaseHelper;
import com.zalrora.android.presentation.LoginActivity;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.SignUpActivity;
import com.zalrora.android.presentation.TopActivity;

import org.junit.Test;

import app.support.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * Launches the same activity a home-screen tap would, using the package's launcher intent
     * rather than naming TopActivity.
     */
    private TopActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    @Test
    public void launcherShowsSignUpAndSignInThatOpenTheirScreens() {
        TopActivity top = launch();

        // The API URL button is expected to be GONE on this launch, so it takes no part in the
        // flow below.
        assertEquals(View.GONE, top.mApiUrlButton.getVisibility());
        top.mSignUpButton.performClick();
        // getNextStartedActivity consumes the recorded intent, so the check after the second click
        // sees only the log-in screen.
        assertEquals(SignUpActivity.class, classOf(shadowOf(top).getNextStartedActivity()));
        top.mSignInButton.performClick();
        assertEquals(LoginActivity.class, classOf(shadowOf(top).getNextStartedActivity()));
    }

    @Test
    public void storedSessionOpensTheProjectList() {
        // The cookie is saved before launch because the launch screen decides on its start whether
        // a session exists.
        AppHelper.saveCookie("_stub_session=1", app);

        TopActivity top = launch();

        assertEquals(MainActivity.class, classOf(shadowOf(top).getNextStartedActivity()));
        assertTrue(top.isFinishing());
    }

    @Test
    public void aDatabaseInstalledAtVersion1OpensAfterTheUpgrade() {
        // An install at schema version 1, with the tables that the upgrade steps alter.
        app.deleteDatabase("prott.db");
        // The database was just deleted, so this creates an empty file that holds only the tables
        // built below.
        SQLiteDatabase installed = app.openOrCreateDatabase("prott.db", 0, null);
        installed.execSQL("CREATE TABLE `project` (`id` VARCHAR, `device` VARCHAR)");
        for (String table : new String[] {"screen", "transition", "gesture", "comment", "project_membership"}) {
            installed.execSQL("CREATE TABLE `" + table + "` (`id` VARCHAR)");
        }
        // setVersion writes SQLite's user_version, which the open helper compares with its own
        // version to decide that the upgrade steps must run from 1.
        installed.setVersion(1);
        // The handle is closed so that the helper opens the file itself and runs its upgrade on
        // it.
        installed.close();

        // getWritableDatabase runs every upgrade step from 1 on these tables; a failing step fails
        // the open, and a missing step leaves the version below 20.
        assertEquals(20, new ProttDatabaseHelper(app).getWritableDatabase().getVersion());
    }
}
