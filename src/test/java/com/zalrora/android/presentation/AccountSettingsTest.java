/*
 * Drives the account screens against the test server and checks each change on both sides: in the
 * local account table and in the server's answer to the "me" request. The account list opens the
 * change screens. Avatar, name and email changes are saved. A refused email can be sent again, and
 * the password rules are enforced before a change. The application settings rows open system
 * settings, clear the bitmap cache, toggle GIF playback and show the licenses. The button helper
 * idles the main looper before each click, so that work queued by the last click has run.
 */
package com.zalrora.android.presentation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.zalrora.android.AppTestBase;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.db.ormlite.AccountDao;
import com.zalrora.android.domain.model.Account;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.cache.BitmapCache;
import app.support.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screen, its change screens and the application settings. */
public class AccountSettingsTest extends AppTestBase {

    /**
     * Builds the row view through the adapter and passes it with its position as the id, so the
     * list's item click listener sees the same arguments as a real tap.
     */
    private void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Clicks once the debounced buttons take clicks again. */
    private static void click(android.view.View button) {
        // idle runs every task queued on the main looper, so anything posted after the last click
        // has run before this click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        button.performClick();
    }

    private static void confirm() throws Exception {
        // Waits until the latest dialog is an AlertDialog, because confirmation dialogs can appear
        // after a background call rather than at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Asks the server as that user for its own account, so a test can check what the server stored
     * and not only the local copy.
     */
    private String serverAccount(String email) {
        return server.call(email, "GET", "/api/users/me.json", null);
    }

    @Test
    public void accountScreenShowsTheAccountAndOpensTheChangeScreens() throws Exception {
        signIn("hal@example.com", "password1");
        UserSettingsActivity settings = start(new Intent(app, UserSettingsActivity.class));
        // Waits for both the adapter and the click listener, since a row click made before the
        // listener is set would start nothing.
        await(() -> settings.accountAdapter != null && settings.mListView.getOnItemClickListener() != null);

        assertEquals("hal@example.com", settings.accountAdapter.getItem(0).getEmail());
        // Row 0 shows the account itself (its email is checked above); row 1 is the one that opens
        // the name change screen.
        click(settings.mListView, 1);
        assertEquals(ChangeFullNameActivity.class, classOf(shadowOf(settings).getNextStartedActivity()));
    }

    @Test
    public void newAvatarIsUploaded() throws Exception {
        signIn("ida@example.com", "password1");
        UserSettingsActivity settings = start(new Intent(app, UserSettingsActivity.class));
        File png = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Calls onActivityResult directly with request code 14 and a file Uri, as if a picker had
        // returned this 8×8 PNG.
        settings.onActivityResult(14, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        // The stored avatar URL changes to one holding "/uploads/" only after the server has
        // accepted the upload and the local account has been rewritten.
        await(() -> new AccountDao(app).findForFirst().getFullAvatarUrl(app).contains("/uploads/"));
        assertTrue(serverAccount("ida@example.com").contains("avatar"));
    }

    @Test
    public void nameAndEmailAreSavedOnTheServerAndLocally() throws Exception {
        signIn("jan@example.com", "password1");
        ChangeFullNameActivity name = start(new Intent(app, ChangeFullNameActivity.class));
        await(() -> name.account != null);
        name.mFullNameEditText.setText("");
        // An empty name must be refused on the screen, with error_field_required on the field and
        // no request sent.
        click(name.mChangeFullNameButton);
        assertEquals(name.getString(R.string.error_field_required), name.mFullNameTextInputLayout.getError());
        name.mFullNameEditText.setText("Jan Doe");
        click(name.mChangeFullNameButton);
        // The screen finishes only after a successful save, so the email change below starts from
        // the stored new name.
        await(name::isFinishing);

        ChangeEmailActivity email = start(new Intent(app, ChangeEmailActivity.class));
        await(() -> email.account != null);
        email.mEmailEditText.setText("jan.doe@example.com");
        email.mChangeEmailButton.performClick();
        await(email::isFinishing);

        Account stored = new AccountDao(app).findForFirst();
        assertEquals("Jan Doe", stored.getName());
        assertEquals("jan.doe@example.com", stored.getEmail());
        // The server is asked under the new email, which also shows that the email change reached
        // the server.
        assertTrue(serverAccount("jan.doe@example.com").contains("Jan Doe"));
    }

    @Test
    public void aRefusedEmailIsSentAgainOnRetry() throws Exception {
        signIn("lea@example.com", "password1");
        // A second account already holds the target address, so the server refuses the change.
        server.addAccount("max", "max@example.com", "password1");
        ChangeEmailActivity email = start(new Intent(app, ChangeEmailActivity.class));
        await(() -> email.account != null);
        email.mEmailEditText.setText("max@example.com");

        click(email.mChangeEmailButton);
        // The button is enabled again only once the refused request has ended, so waiting for it
        // keeps the two attempts apart.
        await(email.mChangeEmailButton::isEnabled);
        click(email.mChangeEmailButton);
        await(email.mChangeEmailButton::isEnabled);

        assertFalse(email.isFinishing());
        // Two toasts mean each click sent a request and got its own refusal; the second click was
        // not swallowed.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(email.getString(R.string.error_failed_to_change_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordRulesAndChange() throws Exception {
        signIn("kim@example.com", "password1");
        ChangePasswordActivity change = start(new Intent(app, ChangePasswordActivity.class));
        await(() -> change.account != null);
        change.mOldPasswordEditText.setText("password1");

        // "short" must fail the new-password rule before any request is sent.
        change.newPasswordEditText.setText("short");
        click(change.findViewById(R.id.change_password_button));
        assertEquals(change.getString(R.string.error_invalid_new_password), change.mNewPasswordTextInputLayout.getError());

        change.newPasswordEditText.setText("password2");
        // The confirmation differs from the new password, so the mismatch error must show on the
        // confirmation field.
        change.passwordConfirmationEditText.setText("password3");
        click(change.findViewById(R.id.change_password_button));
        assertEquals(change.getString(R.string.error_password_confirmation_mismatch),
                change.mPasswordConfirmationTextInputLayout.getError());

        change.passwordConfirmationEditText.setText("password2");
        click(change.findViewById(R.id.change_password_button));
        await(change::isFinishing);
        // No progress dialog of the change may stay on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) assertFalse(dialog.isShowing());
        }
        // A fresh sign-in with the new password through the repository, waited on with toBlocking,
        // proves that the server stored the change.
        assertNotNull(new app.domain.usecase.AccountRepositoryImpl(app).signIn("kim@example.com", "password2").toBlocking().single());
    }

    @Test
    public void applicationSettingsRows() throws Exception {
        ApplicationSettingsActivity settings = start(new Intent(app, ApplicationSettingsActivity.class));

        click(settings.mListView, 1);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // A bitmap is put into the cache first, so a size of 0 afterwards shows that row 2 cleared
        // it.
        BitmapCache.getInstance().cache.put("screen", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        click(settings.mListView, 2);
        confirm();
        assertEquals(0, BitmapCache.getInstance().cache.size());

        // getView builds a new row for position 3, and clicking its switch writes the GIF
        // preference directly.
        SwitchCompat gif = settings.mListView.getAdapter().getView(3, null, settings.mListView)
                .findViewById(R.id.setting_switch);
        // Reads the current value first, so the test holds whichever default the preference starts
        // with.
        boolean before = AppHelper.isPlayGifAnimationEnabled(app);
        gif.performClick();
        assertEquals(!before, AppHelper.isPlayGifAnimationEnabled(app));

        click(settings.mListView, 4);
        // Starts the activity from the intent that row 4 recorded, so the licenses text is loaded
        // by the real screen.
        Activity licenses = start(shadowOf(settings).getNextStartedActivity());
        assertTrue(((android.widget.TextView) licenses.findViewById(R.id.licenses_text)).getText().toString().contains("Apache"));
    }
}
