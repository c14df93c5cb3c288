/*
 * Shared setup for the screen tests. ownProject signs the owner in, then creates a project and
 * numbered PNG screens through the server's API. openProject caches that project locally and
 * starts its activity, waiting until the grid shows the expected count. The other helpers read the
 * grid size and server lists and tap grid rows. ownProject must run first, because openProject and
 * serverList use the projectId it stores.
 */
package com.zalrora.android.screens;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import app.domain.usecase.ProjectRepositoryImpl;

import com.zalrora.android.AppTestBase;
import com.zalrora.android.presentation.ProjectActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** An owner's project on the stand-in server, opened in the app as the project list opens it. */
abstract class ScreensTestBase extends AppTestBase {
    static final String OWNER = "owner@example.com";
    String projectId;

    /**
     * Encodes a blank RGB image with ImageIO; format is an ImageIO format name such as png or
     * jpeg, so image("png", 300, 600) gives a 300 by 600 PNG.
     */
    static byte[] image(String format, int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /** Signs the owner in and gives the project this many screens. */
    void ownProject(int screens) throws Exception {
        signIn(OWNER, "password1");
        projectId = JsonParser.parseString(server.call(OWNER, "POST", "/api/projects.json",
                "{\"project\":{\"name\":\"P\"}}")).getAsJsonObject().get("id").getAsString();
        // Screens are named s0, s1 and so on in order, and the pager tests expect these names as
        // page titles.
        for (int i = 0; i < screens; i++) {
            server.upload(OWNER, "POST", "/api/projects/" + projectId + "/screens.json", "screen[file]",
                    "s" + i + ".png", image("png", 300, 600));
        }
    }

    ProjectActivity openProject(int screens) throws Exception {
        // The project list stores the project locally before it can be opened.
        new ProjectRepositoryImpl(app).getProject(projectId).toBlocking().first();
        ProjectActivity project = start(new Intent(app, ProjectActivity.class).putExtra("INTENT_KEY_PROJECT_ID", projectId));
        // For zero screens only the project is awaited, because gridSize also returns 0 for a list
        // not loaded yet, so an empty grid can't be told apart from a pending one.
        await(() -> project.project != null && (screens == 0 || gridSize(project) == screens));
        return project;
    }

    static int gridSize(ProjectActivity project) {
        // A null list, not yet loaded, counts as 0.
        return project.screensFragment.getScreens() == null ? 0 : project.screensFragment.getScreens().size();
    }

    JsonArray serverList(String what) {
        return JsonParser.parseString(server.call(OWNER, "GET", "/api/projects/" + projectId + "/" + what + ".json", null))
                .getAsJsonArray();
    }

    static void tapRow(RecyclerView list, int position) {
        // Idling first lays out the list; findViewHolderForAdapterPosition returns null for a row
        // that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
