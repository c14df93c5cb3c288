/*
 * Ends a session in two ways and checks that both land on the launch screen with the local account
 * and auth token removed. One way is a request the server answers as unauthorized, after the saved
 * cookie is overwritten. The other is the log-out row in the application settings. Each way
 * confirms an alert dialog before the app returns to the start.
 */
package com.zalrora.android.presentation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.zalrora.android.AppTestBase;
import com.zalrora.android.data.repository.db.ormlite.AccountDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.support.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The end of a session: expired on the server, or logged out from the settings. */
public class SessionTest extends AppTestBase {

    /**
     * Waits until an AlertDialog is both the latest dialog and showing, then presses its positive
     * button.
     */
    private void confirmDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void assertBackAtTheStart(Activity activity) throws Exception {
        // The start screen is looked for on the application's recorded intents, not the
        // activity's, so the check holds whichever context starts it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(TopActivity.class, classOf(shadowOf(app).getNextStartedActivity()));
        assertNull(new AccountDao(app).findForFirst());
        assertNull(AppHelper.getAuthToken(app));
    }

    @Test
    public void unauthorizedAnswerEndsTheSession() throws Exception {
        signIn("fay@example.com", "password1");
        ChangeFullNameActivity changeName = start(new Intent(app, ChangeFullNameActivity.class));
        await(() -> changeName.account != null);
        // The cookie is replaced after the screen has loaded, so only the save request below goes
        // out with the ended session.
        AppHelper.saveCookie("_stub_session=expired", app);

        changeName.mFullNameEditText.setText("Fay");
        changeName.mChangeFullNameButton.performClick();
        confirmDialog();

        assertBackAtTheStart(changeName);
    }

    @Test
    public void logOutFromTheApplicationSettings() throws Exception {
        signIn("gus@example.com", "password1");
        ApplicationSettingsActivity settings = start(new Intent(app, ApplicationSettingsActivity.class));

        // Row 0 of the application settings is the log-out row; its click asks for confirmation
        // first.
        settings.mListView.performItemClick(settings.mListView.getChildAt(0), 0, 0);
        confirmDialog();

        assertBackAtTheStart(settings);
    }
}
