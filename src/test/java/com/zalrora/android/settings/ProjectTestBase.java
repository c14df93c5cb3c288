package com.zalrora.android.settings;

import android.app.Activity;
import android.content.Intent;

import app.support.BusProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.zalrora.android.AppTestBase;
import com.zalrora.android.data.repository.db.ormlite.ProjectDao;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.ProjectActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;

import static org.robolectric.Shadows.shadowOf;

/** A signed-in owner with a project, opened the way the project list opens it. */
abstract class ProjectTestBase extends AppTestBase {
    static final String OWNER = "owner@example.com";

    /**
     * ButterKnife lets one click through until its main-looper task enables clicks again; a test
     * that ends before that task ran would leave clicks off for the next test of the process.
     */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** The screens these tests leave open stay registered on the app's bus; a new process has none. */
    @After
    public void clearBus() {
        BusProvider.bus = new Bus(ThreadEnforcer.ANY);
    }

    /** Creates a project on the stand-in (at the path, e.g. an organization's) and returns its id. */
    String create(String path) {
        return JsonParser.parseString(server.call(OWNER, "POST", path, "{\"project\":{\"name\":\"Demo\"}}"))
                .getAsJsonObject().get("id").getAsString();
    }

    /** The owner invites the account (which must exist) with the role, and it accepts. */
    void join(String id, String email, String role) {
        String invites = server.call(OWNER, "POST", "/api/projects/" + id + "/invites/multi_invite.json",
                "{\"invite\":{\"emails\":[\"" + email + "\"],\"role\":\"" + role + "\"}}");
        String invite = JsonParser.parseString(invites).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        server.call(email, "PUT", "/api/projects/" + id + "/invites/" + invite + ".json", "{}");
    }

    JsonObject onServer(String id) {
        return JsonParser.parseString(server.call(OWNER, "GET", "/api/projects/" + id + ".json", null)).getAsJsonObject();
    }

    /** The project list stores the projects (and organizations); a tap on a row opens the project. */
    ProjectActivity open(String id) throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class));
        await(() -> new ProjectDao(app).find(id) != null);
        ProjectActivity project = start(new Intent(main, ProjectActivity.class).putExtra("INTENT_KEY_PROJECT_ID", id));
        await(() -> project.project != null);
        return project;
    }

    /** Picks the menu item and starts the screen it opens. */
    static <T extends Activity> T fromMenu(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        return start(shadowOf(activity).getNextStartedActivity());
    }
}
