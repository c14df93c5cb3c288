/*
 * Robolectric tests of a project's general settings screen and its rename screen. Each test signs
 * in the owner, creates a project through the test server's JSON API, opens it with
 * ProjectTestBase.open, and reaches the settings fragment through the project menu with
 * settingsOf. It then drives the views and checks the outcome against the project's server JSON
 * from onServer, and sometimes against the local ProjectDao. Asynchronous work is awaited through
 * a view or activity condition. Dialog answers go through confirm, which has to follow the click
 * that shows the dialog.
 */
package com.zalrora.android.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.db.ormlite.ProjectDao;
import com.zalrora.android.presentation.ChangeProjectNameActivity;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.presentation.ProjectSettingsActivity;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectSettingsTest extends ProjectTestBase {

    /**
     * Picks the settings menu item, takes the fragment placed in R.id.container and returns it
     * only once its project has loaded.
     */
    private ProjectSettingGeneralFragment settingsOf(ProjectActivity project) throws Exception {
        ProjectSettingsActivity settings = fromMenu(project, R.id.action_project_settings);
        ProjectSettingGeneralFragment general = (ProjectSettingGeneralFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waiting here means callers never read switch or label states that were set before the
        // project arrived.
        await(() -> general.mProject != null);
        return general;
    }

    /**
     * Presses the positive button of the most recently shown dialog, so it must run right after
     * the click that opened the confirmation.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void switchesChangeTheProjectAndKeepTheirStateOnReopening() throws Exception {
        signIn(OWNER, "password1");
        String org = server.addOrganization("Team", true, OWNER);
        String id = create("/api/organizations/" + org + "/projects.json");
        ProjectActivity project = open(id);
        ProjectSettingGeneralFragment general = settingsOf(project);

        // The private option is expected to be shown for a project created under an organization,
        // which is why this test uses the organization path.
        assertEquals(View.VISIBLE, general.mSetAsPrivateLayout.getVisibility());
        // After each click the test waits until the switch is enabled again, and takes that as the
        // sign that the change reached the server before the next step.
        general.mShowHintSwitch.performClick();
        await(() -> general.mShowHintSwitch.isEnabled());
        general.mHighlightActiveTapSwitch.performClick();
        await(() -> general.mHighlightActiveTapSwitch.isEnabled());
        general.mSetAsPrivateSwitch.performClick();
        await(() -> general.mSetAsPrivateSwitch.isEnabled());

        assertFalse(onServer(id).get("show_hint").getAsBoolean());
        assertFalse(onServer(id).get("hightlight_tap").getAsBoolean());
        assertTrue(onServer(id).get("private").getAsBoolean());
        // Finishing and reopening from the same ProjectActivity builds a new fragment, so the
        // checked states below must come from the stored project, not from the old views.
        general.getActivity().finish();
        ProjectSettingGeneralFragment reopened = settingsOf(project);
        assertFalse(reopened.mShowHintSwitch.isChecked());
        assertFalse(reopened.mHighlightActiveTapSwitch.isChecked());
        assertTrue(reopened.mSetAsPrivateSwitch.isChecked());
    }

    /** Taps the row and answers the gallery it opens with the picture. */
    private static void pick(ProjectSettingGeneralFragment general, int row, File picture) {
        // Robolectric records the gallery request instead of opening it, and receiveResult then
        // hands back RESULT_OK with a file Uri, as a real gallery would.
        general.getView().findViewById(row).performClick();
        Intent gallery = shadowOf(general.getActivity()).getNextStartedActivityForResult().intent;
        shadowOf(general.getActivity()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Runs the main-looper work that the result posted before the caller starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void iconAndSplashFromTheGalleryAreUploadedAndShown() throws Exception {
        signIn(OWNER, "password1");
        ProjectSettingGeneralFragment general = settingsOf(open(create("/api/projects.json")));
        // An 8x8 PNG written to the cache dir serves as the picked picture.
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Clearing the icon first means the await below can only pass once the picked picture has
        // been set.
        general.mIconImageView.setImageDrawable(null);
        pick(general, R.id.project_icon_layout, png);
        await(() -> general.mIconImageView.getDrawable() != null);
        pick(general, R.id.splash_layout, png);
        await(() -> general.mSplashImageView.getDrawable() != null);

        // The asserts only check that the server now holds upload paths for both images.
        String id = general.projectId;
        assertTrue(onServer(id).get("icon_url").getAsString().startsWith("/uploads/"));
        assertTrue(onServer(id).get("splash_url").getAsString().contains("/uploads/"));
    }

    @Test
    public void duplicatedProjectJoinsTheListAndTheCopyIsDeleted() throws Exception {
        signIn(OWNER, "password1");
        String id = create("/api/projects.json");
        ProjectSettingGeneralFragment general = settingsOf(open(id));

        general.mTextProjectDuplicate.performClick();
        confirm();
        // The settings activity setting RESULT_OK is taken as the end of the duplicate request.
        await(() -> shadowOf(general.getActivity()).getResultCode() == Activity.RESULT_OK);
        // Only the original and the copy exist, so the one id that differs from the original is
        // the copy. With more projects, the last different id would be used.
        String copyId = null;
        for (JsonElement p : JsonParser.parseString(server.call(OWNER, "GET", "/api/projects.json", null)).getAsJsonArray()) {
            if (!p.getAsJsonObject().get("id").getAsString().equals(id)) copyId = p.getAsJsonObject().get("id").getAsString();
        }
        // The copy must also have reached the local database, since open waits for it there.
        assertNotNull(new ProjectDao(app).find(copyId));

        ProjectSettingGeneralFragment copySettings = settingsOf(open(copyId));
        copySettings.getView().findViewById(R.id.delete_project_text).performClick();
        confirm();
        await(() -> copySettings.getActivity().isFinishing());
        // Deleting is expected to finish with result code 1, unlike the RESULT_OK (-1) that
        // duplicating sets.
        assertEquals(1, shadowOf(copySettings.getActivity()).getResultCode());
        assertNull(new ProjectDao(app).find(copyId));
        // Only the original project is left on the server.
        assertEquals(1, JsonParser.parseString(server.call(OWNER, "GET", "/api/projects.json", null)).getAsJsonArray().size());
    }

    @Test
    public void renameSendsTheNameAndTheSettingsShowIt() throws Exception {
        signIn(OWNER, "password1");
        String id = create("/api/projects.json");
        ProjectSettingGeneralFragment general = settingsOf(open(id));
        general.getView().findViewById(R.id.project_name_layout).performClick();
        // Starts the activity that the name row launched, with the intent it recorded.
        ChangeProjectNameActivity rename = start(shadowOf(general.getActivity()).getNextStartedActivity());

        rename.mProjectNameEditText.setText("Renamed");
        rename.mChangeProjectNameButton.performClick();
        await(rename::isFinishing);

        assertEquals("Renamed", onServer(id).get("name").getAsString());
        // The test calls onResume directly because no real return to the settings screen happens,
        // and that call is what makes the fragment show the new name.
        general.onResume();
        // getText gives a CharSequence, so contentEquals compares its contents.
        await(() -> "Renamed".contentEquals(general.mProjectNameTextView.getText()));
    }

    @Test
    public void emptyNameIsRefusedWithoutARequest() throws Exception {
        signIn(OWNER, "password1");
        String id = create("/api/projects.json");
        // The rename screen is started directly with the project id extra, which skips the
        // settings screen.
        ChangeProjectNameActivity rename = start(new Intent(app, ChangeProjectNameActivity.class)
                .putExtra("INTENT_KEY_PROJECT_ID", open(id).projectId));

        rename.mProjectNameEditText.setText("");
        rename.mChangeProjectNameButton.performClick();

        // The empty name is refused at once, without waiting, and the button stays usable.
        assertEquals(rename.getString(R.string.error_field_required), rename.mProjectNameTextInputLayout.getError());
        assertTrue(rename.mChangeProjectNameButton.isEnabled());
        assertNull(shadowOf(rename).getNextStartedActivity());
        // The name is still "Demo", the one ProjectTestBase.create gave the project.
        assertEquals("Demo", onServer(id).get("name").getAsString());
    }
}
