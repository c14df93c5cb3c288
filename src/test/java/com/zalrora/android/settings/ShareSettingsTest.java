/*
 * Robolectric tests of a project's share settings: enabling sharing, copying, sharing and renewing
 * its URL, password protection, sharing by mail and its failure, refusal for a viewer, and
 * surviving a recreate during loading. shareOf opens the share screen from the project menu and
 * waits only until its fragment is attached. Test steps tap rows of the URL list by position
 * through tapUrlItem and answer confirmations with confirm, then compare the server's project JSON
 * from onServer, the clipboard, started intents, toasts and the mails recorded by the test server.
 * The last test checks ErrorMessages directly against a built Retrofit error.
 */
package com.zalrora.android.settings;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zalrora.android.R;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.presentation.ProjectPasswordProtectActivity;
import com.zalrora.android.presentation.ProjectShareSettingsActivity;
import com.zalrora.android.presentation.ShareProjectByEmailActivity;
import com.zalrora.android.presentation.fragment.ProjectSettingShareFragment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.support.ErrorMessages;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareSettingsTest extends ProjectTestBase {

    /**
     * Unlike settingsOf, this waits only until the fragment exists, not until its project has
     * loaded.
     */
    private ProjectSettingShareFragment shareOf(ProjectActivity project) throws Exception {
        ProjectShareSettingsActivity share = fromMenu(project, R.id.action_share_project);
        await(() -> share.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return (ProjectSettingShareFragment) share.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Clicks the list row at that position, using the position as the id too, with no row view. As
     * these tests use them, 0 opens a share chooser, 1 copies the URL, 2 opens sharing by mail and
     * 3 asks to renew the URL.
     */
    private static void tapUrlItem(ProjectSettingShareFragment share, int position) {
        ListView list = share.mUrlListView;
        list.performItemClick(null, position, position);
    }

    /**
     * Same as in ProjectSettingsTest: it must follow the click that shows the dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sharingIsEnabledAndItsUrlCopiedAndRenewed() throws Exception {
        signIn(OWNER, "password1");
        String id = create("/api/projects.json");
        ProjectSettingShareFragment share = shareOf(open(id));

        // The first click turns enable_sharing to false and the second turns it back to true.
        // Waiting for the switch to be enabled again keeps the two requests apart.
        share.mEnableSharingSwitch.performClick();
        await(() -> share.mEnableSharingSwitch.isEnabled());
        assertFalse(onServer(id).get("enable_sharing").getAsBoolean());
        share.mEnableSharingSwitch.performClick();
        await(() -> share.mEnableSharingSwitch.isEnabled());
        assertTrue(onServer(id).get("enable_sharing").getAsBoolean());

        String url = onServer(id).get("prottype_url").getAsString();
        tapUrlItem(share, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tapUrlItem(share, 0);
        // The chooser intent carries the real share intent in EXTRA_INTENT, and that intent's text
        // must be the URL.
        Intent chooser = shadowOf(share.getActivity()).getNextStartedActivity();
        assertEquals(url, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        tapUrlItem(share, 3);
        confirm();
        // Renewal is complete only once the server holds a new URL and the title shows that new
        // one. Each poll reads the server again.
        await(() -> !url.equals(onServer(id).get("prottype_url").getAsString())
                && share.mUrlTitleTextView.getText().toString().contains(onServer(id).get("prottype_url").getAsString()));
    }

    @Test
    public void viewerIsRefusedTheShareSettings() throws Exception {
        // The owner account is only created here, not signed in, because the app's session belongs
        // to the viewer below.
        server.addAccount("owner", OWNER, "password1");
        String id = create("/api/projects.json");
        signIn("viewer@example.com", "password1");
        // join has the owner invite the viewer with the viewer role, and the viewer accepts.
        join(id, "viewer@example.com", "viewer");

        ProjectShareSettingsActivity share = fromMenu(open(id), R.id.action_share_project);
        // As a viewer the share screen closes by itself, showing the no-permission toast and never
        // adding its fragment.
        await(share::isFinishing);

        assertEquals(share.getString(R.string.error_no_permission_to_share_project), ShadowToast.getTextOfLatestToast());
        assertNull(share.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void passwordIsSetThenRemovedAfterConfirming() throws Exception {
        signIn(OWNER, "password1");
        String id = create("/api/projects.json");
        ProjectSettingShareFragment share = shareOf(open(id));

        share.mPasswordProtectTextView.performClick();
        ProjectPasswordProtectActivity protect = start(shadowOf(share.getActivity()).getNextStartedActivity());
        protect.mPasswordProtectEditText.setText("secret1");
        // Clicked by view id, so the protect screen's own click handling runs.
        protect.findViewById(R.id.button_project_password_protect).performClick();
        await(protect::isFinishing);
        assertTrue(onServer(id).get("password_protect").getAsBoolean());

        // onResume is called directly so the fragment refreshes its label after the protect screen
        // finished.
        share.onResume();
        assertEquals(share.getString(R.string.label_remove_password), share.mPasswordProtectTextView.getText().toString());
        // With a password set, the same row now removes it, but only after the confirmation.
        share.mPasswordProtectTextView.performClick();
        confirm();
        await(() -> share.getString(R.string.label_password_protect).contentEquals(share.mPasswordProtectTextView.getText()));
        assertFalse(onServer(id).get("password_protect").getAsBoolean());
    }

    @Test
    public void shareByMailGoesToTwoAddressesAndABadAddressIsRefused() throws Exception {
        signIn(OWNER, "password1");
        ProjectSettingShareFragment share = shareOf(open(create("/api/projects.json")));
        tapUrlItem(share, 2);
        ShareProjectByEmailActivity mail = start(shadowOf(share.getActivity()).getNextStartedActivity());

        // One bad address in the list is enough to refuse the whole send.
        mail.mEmailEditText.setText("ann@example.com, not-an-address");
        mail.mShareByEmailButton.performClick();
        assertEquals(mail.getString(R.string.error_invalid_email), mail.mEmailTextInputLayout.getError());
        assertTrue(mail.mShareByEmailButton.isEnabled());
        // Runs the main-looper task that switches ButterKnife clicks back on. Without it, the
        // second click below would be dropped.
        shadowOf(Looper.getMainLooper()).idle();

        mail.mEmailEditText.setText("ann@example.com, bob@example.com");
        mail.mShareByEmailButton.performClick();
        await(mail::isFinishing);
        // The test expects two recorded mails that differ, one per address.
        assertEquals(2, server.mails().size());
        assertNotEquals(server.mails().get(0), server.mails().get(1));
    }

    @Test
    public void turningTheDeviceWhileTheProjectLoadsStillShowsTheShareSettings() throws Exception {
        signIn(OWNER, "password1");
        ProjectActivity project = open(create("/api/projects.json"));
        shadowOf(project).clickMenuItem(R.id.action_share_project);
        ActivityController<ProjectShareSettingsActivity> share;
        // The block ends after setup and recreate, so the load answers only the recreated
        // activity.
        synchronized (server) { // the stand-in answers the load only after the turn
            share = Robolectric.buildActivity(ProjectShareSettingsActivity.class,
                    shadowOf(project).getNextStartedActivity()).setup().recreate();
        }
        // share.get() is the recreated activity, whose fragment must still appear once the load
        // completes.
        await(() -> share.get().getSupportFragmentManager().findFragmentById(R.id.container) != null);
    }

    @Test
    public void aFailedShareByMailLeavesTheButtonForARetry() throws Exception {
        signIn(OWNER, "password1");
        String id = create("/api/projects.json");
        ProjectSettingShareFragment share = shareOf(open(id));
        tapUrlItem(share, 2);
        ShareProjectByEmailActivity mail = start(shadowOf(share.getActivity()).getNextStartedActivity());
        // Deleting the project on the server while the mail screen is open makes the send request
        // fail.
        server.call(OWNER, "DELETE", "/api/projects/" + id + ".json", null);

        mail.mEmailEditText.setText("ann@example.com");
        mail.mShareByEmailButton.performClick();
        await(() -> mail.getString(R.string.error_failed_to_share_url_by_email).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button is usable again and the screen stays open for another try.
        assertTrue(mail.mShareByEmailButton.isEnabled());
        assertFalse(mail.isFinishing());
    }

    /** The stand-in never answers an error with an empty object, which a server may; no message then. */
    @Test
    public void anEmptyErrorBodyGivesNoMessage() {
        String url = server.baseUrl() + "/api/projects/1.json";
        // A 422 response with no headers whose body is the two bytes of an empty JSON object.
        // Nothing is sent, so the URL only has to look like a project request.
        Response response = new Response(url, 422, "Unprocessable Entity", Collections.emptyList(),
                new TypedByteArray("application/json", "{}".getBytes(StandardCharsets.UTF_8)));
        // With no converter and no success type, ErrorMessages gets the body only as raw bytes.
        assertNull(ErrorMessages.getErrorMessage(RetrofitError.httpError(url, response, null, null)));
    }
}
