/*
 * Drives project creation and the project screen through the UI against the inherited server,
 * seeding data with JSON calls and multipart PNG uploads as the EMAIL account. openList follows
 * the launcher activity into MainActivity; openProject taps the first list row and passes the
 * resulting intent to openScreens, which waits until ProjectActivity has its project and the
 * screens fragment's spinner is gone. Assertions compare the adapter's order, read through names,
 * with the server's order, read through serverOrder. Drag tests fetch the ItemTouchHelper callback
 * by reflection and call its steps in the order a drag produces. One test uses ScreenDao directly,
 * with neither UI nor server.
 */
package com.zalrora.android;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrora.android.data.repository.db.ormlite.ScreenDao;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenGroup;
import com.zalrora.android.domain.model.ScreenList;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.NewProjectActivity;
import com.zalrora.android.presentation.ProjectActivitiesActivity;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.presentation.TopActivity;
import com.zalrora.android.presentation.fragment.ScreensFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectTest extends AppTestBase {

    /**
     * The account every test signs in as and that call sends requests for.
     */
    private static final String EMAIL = "a@example.com";

    /**
     * json may be null, as the GET requests pass it.
     */
    private String call(String method, String path, String json) {
        return server.call(EMAIL, method, path, json);
    }

    private String createProject(String name) {
        String answer = call("POST", "/api/projects.json", "{\"project\":{\"name\":\"" + name + "\"}}");
        return JsonParser.parseString(answer).getAsJsonObject().get("id").getAsString();
    }

    /**
     * Builds a blank 36 by 72 RGB PNG in memory and uploads it as the multipart field screen[file]
     * named name plus ".png"; the assertions expect the resulting screen to be named name.
     */
    private String addScreen(String projectId, String name, String groupId) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(36, 72, BufferedImage.TYPE_INT_RGB), "png", png);
        String answer = server.upload(EMAIL, "POST", "/api/projects/" + projectId + "/screens.json", "screen[file]",
                name + ".png", png.toByteArray());
        String id = JsonParser.parseString(answer).getAsJsonObject().get("id").getAsString();
        // The upload carries only the file, so the group is set by a second PUT; a null groupId
        // leaves the screen ungrouped.
        if (groupId != null) {
            call("PUT", "/api/projects/" + projectId + "/screens/" + id + ".json",
                    "{\"screen\":{\"screen_group_id\":\"" + groupId + "\"}}");
        }
        return id;
    }

    private MainActivity openList() {
        TopActivity top = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return start(shadowOf(top).getNextStartedActivity());
    }

    /** Opens the project from its row in the list, the way a tap does. */
    private ProjectActivity openProject(int rows) throws Exception {
        MainActivity main = openList();
        // Both counts are awaited because getChildAt(0) needs a laid-out row, not only adapter
        // data.
        await(() -> main.adapter.getItemCount() == rows && main.mProjectListView.getChildCount() == rows);
        main.mProjectListView.getChildAt(0).performClick();
        return openScreens(shadowOf(main).getNextStartedActivity());
    }

    private ProjectActivity openScreens(Intent intent) throws Exception {
        ProjectActivity project = start(intent);
        // project becomes non-null once the project is loaded, and the spinner turns GONE once the
        // screens are loaded.
        await(() -> project.project != null && project.screensFragment.mProgressSpin.getVisibility() == View.GONE);
        return project;
    }

    private static List<String> names(ScreensFragment fragment) {
        List<String> names = new ArrayList<>();
        for (ScreenList.Item item : fragment.adapter.screens) {
            // Items are either groups or screens; group names get the "group " prefix so headers
            // can be told apart from screens.
            names.add(item.getType() == ScreenList.Type.GROUP ? "group " + ((ScreenGroup) item).getName() : ((Screen) item).getName());
        }
        return names;
    }

    private List<String> serverOrder(String projectId) {
        List<String> names = new ArrayList<>();
        // Names are taken in the array order of the server's screen list, which the drag test
        // treats as the stored sort order.
        for (JsonElement screen : JsonParser.parseString(call("GET", "/api/projects/" + projectId + "/screens.json", null)).getAsJsonArray()) {
            names.add(screen.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    private NewProjectActivity newProject(MainActivity main, String name) {
        // The add button starts NewProjectActivity, whose intent is started here by hand.
        main.mAddFloatingActionButton.performClick();
        NewProjectActivity form = start(shadowOf(main).getNextStartedActivity());
        form.mProjectNameEditText.setText(name);
        form.mCreateNewProjectButton.performClick();
        // Runs the work posted by the create click, so a validation error is already shown when
        // the form is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void newProjectIsCreatedAndOpensEmpty() throws Exception {
        signIn(EMAIL, "password1");
        MainActivity main = openList();
        NewProjectActivity form = newProject(main, "Fresh");
        // The form finishes once the project has been created.
        await(form::isFinishing);

        JsonArray projects = JsonParser.parseString(call("GET", "/api/projects.json", null)).getAsJsonArray();
        // Fresh is the account's only project, so it is the first element.
        assertEquals("Fresh", projects.get(0).getAsJsonObject().get("name").getAsString());
        // The finished form started ProjectActivity for the new project.
        ProjectActivity project = openScreens(shadowOf(form).getNextStartedActivity());
        assertEquals("Fresh", project.project.getName());
        assertEquals(View.VISIBLE, project.screensFragment.mNoScreensView.getVisibility());
    }

    @Test
    public void newProjectRefusesAnEmptyNameAndShowsTheLimitDialog() throws Exception {
        signIn(EMAIL, "password1");
        // Seeds exactly the server's default project limit, so one more project is over it.
        for (int i = 0; i < StubServer.DEFAULT_PROJECT_LIMIT; i++) {
            createProject("P" + i);
        }
        MainActivity main = openList();
        NewProjectActivity empty = newProject(main, "");
        // An empty name is refused with a required-field error on the form.
        assertEquals(app.getString(R.string.error_field_required), empty.mProjectNameTextInputLayout.getError());

        NewProjectActivity form = newProject(main, "One too many");
        // The progress dialog comes first; the over-limit dialog follows the server's answer.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message_text_view) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message_text_view);
        assertEquals(app.getString(R.string.dialog_message_over_limit_project), message.getText().toString());
        // Pressing OK on the over-limit dialog closes the form.
        dialog.findViewById(R.id.button_ok).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void newProjectInAnEnterpriseOrganizationMayBePrivate() throws Exception {
        signIn(EMAIL, "password1");
        // Corp is created with the true flag and EMAIL as a member.
        String org = server.addOrganization("Corp", true, EMAIL);
        MainActivity main = openList();
        await(() -> main.navigationList.getCount() > 7);
        // Position 2 is the first organization row, here Corp, so the new project is created in
        // it.
        main.navigationList.performItemClick(null, 2, 0);
        main.mAddFloatingActionButton.performClick();
        NewProjectActivity form = start(shadowOf(main).getNextStartedActivity());
        // Waits until the form shows the private-project checkbox.
        await(() -> form.mCheckBoxPrivateProject.getVisibility() == View.VISIBLE);

        form.mCheckBoxPrivateProject.setChecked(true);
        form.mProjectNameEditText.setText("Secret");
        form.mCreateNewProjectButton.performClick();
        await(form::isFinishing);

        // Reads Corp's project list on the server to confirm the new project was stored there as
        // private.
        JsonObject made = JsonParser.parseString(call("GET", "/api/projects.json?organization_id=" + org, null))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Secret", made.get("name").getAsString());
        assertTrue(made.get("private").getAsBoolean());
    }

    @Test
    public void openedProjectShowsItsScreensInTheirGroupsAndTheEditorsButtons() throws Exception {
        signIn(EMAIL, "password1");
        String id = createProject("Shop");
        String group = server.addScreenGroup(id, "Checkout");
        addScreen(id, "Home", null);
        addScreen(id, "Cart", group);
        addScreen(id, "Pay", group);

        ProjectActivity project = openProject(1);

        // The ungrouped Home comes before the Checkout header, which is followed by its screens in
        // upload order.
        assertEquals(List.of("Home", "group Checkout", "Cart", "Pay"), names(project.screensFragment));
        // EMAIL owns the project, so the actions menu is visible and the reviewer button is never
        // created.
        assertEquals(View.VISIBLE, project.actionsMenu.getVisibility());
        assertNull(project.reviewerButton);
    }

    @Test
    public void viewerSeesThePlayButtonAndNoAddButtons() throws Exception {
        signIn(EMAIL, "password1");
        server.addAccount("b", "b@example.com", "password1");
        // The project belongs to the second account, which invites EMAIL as a viewer.
        String id = JsonParser.parseString(server.call("b@example.com", "POST", "/api/projects.json",
                "{\"project\":{\"name\":\"Theirs\"}}")).getAsJsonObject().get("id").getAsString();
        server.call("b@example.com", "POST", "/api/projects/" + id + "/invites/multi_invite.json",
                "{\"invite\":{\"role\":\"viewer\",\"emails\":[\"" + EMAIL + "\"]}}");
        // EMAIL reads the id of its only pending invitation.
        String invite = JsonParser.parseString(call("GET", "/api/projects/me/invites.json", null))
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        // A PUT with an empty invite body accepts the invitation, so the list then shows the
        // project as one row.
        call("PUT", "/api/projects/" + id + "/invites/" + invite + ".json", "{\"invite\":{}}");
        // The owner adds the screen, since EMAIL only views the project.
        addScreenAs("b@example.com", id);

        ProjectActivity project = openProject(1);

        // The viewer gets no actions menu, and the reviewer button appears after loading.
        assertEquals(View.GONE, project.actionsMenu.getVisibility());
        await(() -> project.reviewerButton.getVisibility() == View.VISIBLE);
    }

    /**
     * Uploads the same blank PNG as addScreen, as another account, and ignores the answer.
     */
    private void addScreenAs(String email, String projectId) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(36, 72, BufferedImage.TYPE_INT_RGB), "png", png);
        server.upload(email, "POST", "/api/projects/" + projectId + "/screens.json", "screen[file]", "Home.png",
                png.toByteArray());
    }

    @Test
    public void draggingAScreenSortsTheScreensOnTheServer() throws Exception {
        signIn(EMAIL, "password1");
        String id = createProject("Shop");
        addScreen(id, "One", null);
        addScreen(id, "Two", null);
        addScreen(id, "Three", null);
        ProjectActivity project = openProject(1);
        RecyclerView grid = project.screensFragment.mScreensRecyclerView;
        await(() -> grid.getChildCount() == 3);

        ItemTouchHelper.Callback drag = touchCallback(grid);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        // Starts a drag on One, moves it over position 2, then ends the drag and clears the view,
        // the order ItemTouchHelper follows; One, Two, Three becomes Two, Three, One.
        drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(grid, first, grid.findViewHolderForAdapterPosition(2));
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        drag.clearView(grid, first);

        await(() -> serverOrder(id).equals(List.of("Two", "Three", "One")));
        // A new activity opened from a plain intent must show the order stored after the drag, not
        // the dragged adapter.
        ProjectActivity reopened = openScreens(new Intent(app, ProjectActivity.class).putExtra("INTENT_KEY_PROJECT_ID", id));
        assertEquals(List.of("Two", "Three", "One"), names(reopened.screensFragment));
    }

    @Test
    public void draggingTheLastScreenOutOfAGroupDropsEveryEmptyGroupHeader() throws Exception {
        signIn(EMAIL, "password1");
        String id = createProject("Shop");
        server.addScreenGroup(id, "Empty");
        // Positions become: 0 group Empty, 1 group Cart, 2 Basket, 3 group Pay, 4 Card, which is
        // why five children are awaited.
        addScreen(id, "Basket", server.addScreenGroup(id, "Cart"));
        addScreen(id, "Card", server.addScreenGroup(id, "Pay"));
        ProjectActivity project = openProject(1);
        RecyclerView grid = project.screensFragment.mScreensRecyclerView;
        await(() -> grid.getChildCount() == 5);

        ItemTouchHelper.Callback drag = touchCallback(grid);
        RecyclerView.ViewHolder basket = grid.findViewHolderForAdapterPosition(2);
        drag.onSelectedChanged(basket, ItemTouchHelper.ACTION_STATE_DRAG);
        // Moving Basket onto Card's position empties Cart; Empty had no screens from the start.
        drag.onMove(grid, basket, grid.findViewHolderForAdapterPosition(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the grid settles before the drop
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        drag.clearView(grid, basket);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the drop animation ends

        // Both empty headers are gone, and Basket now sits in Pay after Card.
        assertEquals(List.of("group Pay", "Card", "Basket"), names(project.screensFragment));
    }

    @Test
    public void screensWithTheSameIdInTwoProjectsKeepTheirOwnRows() throws Exception {
        // The DAO is used directly on the app context, without the server or any activity.
        ScreenDao screens = new ScreenDao(app);
        // Both screens get the id "7" from screen and differ only in project id.
        screens.insertOrUpdate(List.of(screen("A", "Home"), screen("B", "Start")));
        // Updating B's screen must leave A's row named Home, so the assertions require rows to be
        // told apart by project as well as by id.
        screens.insertOrUpdate(List.of(screen("B", "Welcome")));
        assertEquals("Home", screens.findScreen("A", "7").getName());

        // Deleting B's screen must leave A's screen in place.
        screens.delete(screen("B", "Welcome"));
        assertEquals("Home", screens.findScreen("A", "7").getName());
        assertNull(screens.findScreen("B", "7"));
    }

    /**
     * Every screen made here has the id "7", so projectId alone tells them apart.
     */
    private static Screen screen(String projectId, String name) {
        Screen screen = new Screen();
        screen.setId("7");
        screen.setProjectId(projectId);
        screen.setName(name);
        return screen;
    }

    /** The drag callback the screens fragment gave the item touch helper on the grid. */
    private static ItemTouchHelper.Callback touchCallback(RecyclerView grid) throws Exception {
        // ItemTouchHelper registers itself as an item decoration when attached, so the grid's
        // decorations are searched for it and its private mCallback field is read.
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(grid.getItemDecorationAt(i));
            }
        }
        // Reached when the fragment attached no drag helper to the grid.
        throw new AssertionError("no drag helper on the grid");
    }

    @Test
    public void activityFeedLoadsTheServersPageWithTheSession() throws Exception {
        signIn(EMAIL, "password1");
        String id = createProject("Shop");
        ProjectActivity project = openProject(1);
        // The activity menu item starts ProjectActivitiesActivity.
        shadowOf(project).clickMenuItem(R.id.action_show_activity);

        ProjectActivitiesActivity feed = start(shadowOf(project).getNextStartedActivity());
        WebView web = feed.findViewById(R.id.webview_activity);
        // The shadow records the last URL and extra headers passed to loadUrl.
        String url = shadowOf(web).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // Only the prefix is checked; the offset_minutes value is not.
        assertTrue(url.startsWith(server.baseUrl() + "/webview/projects/" + id + "/activities?offset_minutes="));

        // Fetches the same URL with the same headers outside the WebView, to show that the server
        // answers those headers with a non-empty page and status 200.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(page::setRequestProperty);
        assertEquals(200, page.getResponseCode());
        assertFalse(new String(page.getInputStream().readAllBytes()).isEmpty());
    }
}
