/*
 * Checks that gallery picks and camera shots become screens of an empty project. Each test follows
 * the intent the project activity launches and feeds back a result. It then runs the upload
 * IntentService by hand with the intent the app started. The title of notification 1000 reports
 * progress and outcome, the screens fragment gives the grid size, and the server's screen list
 * confirms what was stored. A file that is not an image must end in the failure notification, an
 * error toast and no screen.
 */
package com.zalrora.android.screens;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.zalrora.android.R;
import com.zalrora.android.presentation.CameraActivity;
import com.zalrora.android.presentation.CropActivity;
import com.zalrora.android.presentation.PhotoEditorActivity;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.services.ScreenUploadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScreenUploadTest extends ScreensTestBase {
    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    private String notificationTitle() {
        // Reads the title of notification 1000, which these tests use as the upload status.
        return String.valueOf(shadowOf(notifications()).getNotification(1000).extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Picks a file in the gallery the project's add menu opens and runs the upload it starts. */
    private void pickFromGallery(ProjectActivity project, byte[] content, String name) throws Exception {
        project.findViewById(R.id.action_gallery).performClick();
        // The gallery is opened for a result, so the picked file must come back through
        // receiveResult with that same intent.
        Intent pick = shadowOf(project).getNextStartedActivityForResult().intent;
        // The bytes go into a real file in the cache directory, so the returned file URI points at
        // readable content.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content);
        shadowOf(project).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // No service runs on its own here; building it from the intent the app started and calling
        // handleIntent performs the upload right away on this thread.
        Robolectric.buildIntentService(ScreenUploadService.class, nextStartedService(ScreenUploadService.class)).create().handleIntent();
    }

    @Test
    public void twoGalleryImagesBecomeTwoScreensInTheGrid() throws Exception {
        ownProject(0);
        ProjectActivity project = openProject(0);

        pickFromGallery(project, image("png", 300, 600), "a.png");
        // The second pick waits until the first screen is in the grid and the success title is
        // shown, so each await counts exactly one new screen.
        await(() -> gridSize(project) == 1 && notificationTitle().equals("Screens uploaded"));
        // A JPEG of another size checks that a second format also becomes a screen.
        pickFromGallery(project, image("jpeg", 320, 640), "b.jpg");
        await(() -> gridSize(project) == 2);

        assertEquals(2, serverList("screens").size());
    }

    @Test
    public void aFileThatIsNoImageEndsInTheUploadError() throws Exception {
        ownProject(0);
        ProjectActivity project = openProject(0);

        pickFromGallery(project, "not an image".getBytes(), "notes.txt");
        await(() -> notificationTitle().equals("Failed to upload screens"));

        assertEquals("Failed to read the image.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverList("screens").size());
    }

    @Test
    public void aCameraShotCroppedInThePhotoEditorBecomesAScreen() throws Exception {
        ownProject(0);
        ProjectActivity project = openProject(0);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        project.findViewById(R.id.action_camera).performClick();
        CameraActivity camera = start(shadowOf(project).getNextStartedActivityForResult().intent);
        SurfaceHolder holder = camera.surfaceView.getHolder();
        // The surface callbacks are called directly with a 1080 by 1920 RGBA surface, so the
        // preview is set up before a picture is delivered.
        camera.surfaceCallback.surfaceCreated(holder);
        camera.surfaceCallback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        // The camera shadow's shot has no picture data: the run supplies the picture it would take.
        camera.pictureCallback.onPictureTaken(image("jpeg", 1200, 1600), camera.camera);

        camera.editButton.performClick();
        PhotoEditorActivity editor = start(shadowOf(camera).getNextStartedActivity());
        editor.cropButton.performClick();
        Intent cropIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        CropActivity crop = start(cropIntent);
        crop.mDoneButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop activity has reported RESULT_OK; that result is handed to the editor by hand,
        // with no data intent.
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, null);
        editor.doneText.performClick();
        Robolectric.buildIntentService(ScreenUploadService.class, nextStartedService(ScreenUploadService.class)).create().handleIntent();

        Notification progress = shadowOf(notifications()).getNotification(1000);
        // A single shot means the progress notification has a maximum of one.
        assertEquals(1, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        await(() -> gridSize(project) == 1);
        assertEquals(1, serverList("screens").size());
    }
}
