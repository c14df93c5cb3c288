/*
 * Works in the screen editor of a project with two screens, and checks each edit on the server
 * list and in the editor's adapter. Replace is enabled with one screen selected and disabled with
 * two. Duplicating two screens gives four, and deleting one after confirmation gives three.
 * Replacing the first screen's image from the gallery must change its screenshot width to that of
 * the new 400×800 PNG. The editor then returns result code 2 on back.
 */
package com.zalrora.android.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.zalrora.android.R;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.presentation.ScreenEditorActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenEditorTest extends ScreensTestBase {
    @Test
    public void duplicatesTwoScreensDeletesOneAndReplacesAnImage() throws Exception {
        ownProject(2);
        ProjectActivity project = openProject(2);
        project.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_screen));
        // The edit action starts the editor for a result, so its intent is read from
        // getNextStartedActivityForResult.
        ScreenEditorActivity editor = start(shadowOf(project).getNextStartedActivityForResult().intent);

        tapRow(editor.mScreensRecyclerView, 0);
        assertTrue(editor.mReplaceButton.isEnabled());
        tapRow(editor.mScreensRecyclerView, 1);
        assertFalse("replace needs exactly one screen", editor.mReplaceButton.isEnabled());
        editor.mDuplicateButton.performClick();
        // Both selected screens are copied, so 2 becomes 4; the wait needs both the server and the
        // adapter to agree.
        await(() -> serverList("screens").size() == 4 && editor.screenAdapter.getItemCount() == 4);

        tapRow(editor.mScreensRecyclerView, 3);
        editor.mDeleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete removes the selected screen on the server as well, giving 3.
        await(() -> serverList("screens").size() == 3 && editor.screenAdapter.getItemCount() == 3);

        tapRow(editor.mScreensRecyclerView, 0);
        editor.mReplaceButton.performClick();
        // The gallery choice in the replace dialog starts a picker for a result, which is answered
        // below with a file.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_text).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        File file = new File(app.getCacheDir(), "new.png");
        Files.write(file.toPath(), image("png", 400, 800));
        // receiveResult delivers the file Uri to the editor as the picker's answer to that
        // request.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The first server screen's screenshot width changes to 400 only after the new image has
        // been uploaded.
        await(() -> serverList("screens").get(0).getAsJsonObject().getAsJsonObject("screenshot").get("width").getAsInt() == 400);

        editor.onBackPressed();
        // Pressing back finishes the editor with result code 2, which the project screen receives.
        assertEquals(2, shadowOf(editor).getResultCode());
    }
}
