/*
 * Exercises the project list end to end against the inherited server: each test signs in, seeds
 * projects, organizations or invitations through server calls, then opens the list with openList.
 * openList follows the launcher activity into MainActivity and waits for loading to finish with an
 * expected row count. Assertions read the adapter through rows, which prefixes invitation rows
 * with "invite " so their order against project rows can be checked. Row buttons are pressed
 * through tap, which idles the main looper after each click, and tests that depend on delayed
 * work, such as the undo snackbar, advance the looper clock explicitly.
 */
package com.zalrora.android;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import app.support.AppHelper;

import com.google.gson.JsonParser;
import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.presentation.SharedProjectsActivity;
import com.zalrora.android.presentation.TopActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectListTest extends AppTestBase {

    /**
     * The account every test signs in as; OWNER is a second account, created only in the
     * invitation tests, that owns projects and invites EMAIL to them.
     */
    private static final String EMAIL = "a@example.com";
    private static final String OWNER = "b@example.com";

    /** Signs in, then starts the app from its launcher; the list opens once the server answered. */
    private MainActivity openList(int expectedRows) throws Exception {
        // The intent is resolved from the package manager, so the test starts at whichever
        // activity the manifest marks as launcher, as a home-screen tap would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TopActivity top = start(launcher);
        // TopActivity forwards the signed-in user to MainActivity; Robolectric does not launch
        // started activities by itself, so the intent is read from the shadow and started here.
        MainActivity main = start(shadowOf(top).getNextStartedActivity());
        // Visibility 0 is View.VISIBLE, so this waits until the progress bar is hidden and the
        // adapter holds exactly expectedRows rows; a different count keeps the condition false
        // instead of returning a half-loaded list.
        await(() -> main.mProgressBar.getVisibility() != 0 && main.adapter.getItemCount() == expectedRows);
        return main;
    }

    /**
     * Posts json to path as the given account and returns the id field of the JSON answer; the
     * path lets callers target the personal list or an organization's list.
     */
    private String createProject(String email, String path, String json) {
        String answer = server.call(email, "POST", path, json);
        return JsonParser.parseString(answer).getAsJsonObject().get("id").getAsString();
    }

    /**
     * For example, createProject("Alpha") posts {"project":{"name":"Alpha"}} to /api/projects.json
     * as EMAIL.
     */
    private String createProject(String name) {
        return createProject(EMAIL, "/api/projects.json", "{\"project\":{\"name\":\"" + name + "\"}}");
    }

    /**
     * Converts the adapter items to strings in display order; the assertions expect a project
     * row's toString to be its project name.
     */
    private static List<String> rows(MainActivity main) {
        List<String> rows = new ArrayList<>();
        for (ProjectItem item : main.adapter.items) {
            rows.add(item.type == ProjectItem.Type.INVITATION
                    ? "invite " + item.projectInvitation.getProject().getName() : item.toString());
        }
        return rows;
    }

    /** Taps a view of a row; idling lets ButterKnife's click debouncing re-enable clicks. */
    private static void tap(MainActivity main, int position, int viewId) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
        // position must be on screen; the click goes to the child with viewId inside that row.
        main.mProjectListView.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheServersProjectsAndTheEmptyViewWithoutProjects() throws Exception {
        signIn(EMAIL, "password1");
        // With no projects the list opens with zero rows and shows the empty view with the
        // no-projects text rather than an error message.
        MainActivity empty = openList(0);
        assertEquals(0, empty.mNoProjectsView.getVisibility());
        assertEquals(app.getString(R.string.no_projects), empty.mNoProjectsView.mEmptyText.getText().toString());

        createProject("Alpha");
        createProject("Beta");
        // A second MainActivity is opened so that it fetches the projects seeded after the first
        // one loaded.
        MainActivity main = openList(2);

        // The two rows are compared as a set because their order is not part of this check.
        assertEquals(Set.of("Alpha", "Beta"), new HashSet<>(rows(main)));
    }

    @Test
    public void unreachableServerShowsTheErrorAndReloadLoadsTheList() throws Exception {
        signIn(EMAIL, "password1");
        createProject("Alpha");
        // The host setting points at local port 1, so the load fails; Alpha stays on the server
        // for the reload later.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppHelper.PREF_API_HOST, "http://127.0.0.1:1").commit();
        // openList(0) returns after the failed load because that load also hides the progress bar
        // and leaves zero rows.
        MainActivity main = openList(0);
        await(() -> main.mNoProjectsView.mReloadButton.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.error_failed_to_get_project), main.mNoProjectsView.mEmptyText.getText().toString());

        // The host is restored before the reload; the list appearing afterwards shows that the
        // reload reads the setting again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppHelper.PREF_API_HOST, server.baseUrl()).commit();
        main.mNoProjectsView.mReloadButton.performClick();
        // Runs the work posted by the click before polling.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> rows(main).equals(List.of("Alpha")));
    }

    @Test
    public void drawerListsOrganizationsAndShowsAnOrganizationsProjects() throws Exception {
        signIn(EMAIL, "password1");
        // EMAIL is the member; Team is created in this organization's list and Personal in EMAIL's
        // own list, which shows both.
        String org = server.addOrganization("Acme", false, EMAIL);
        createProject("Personal");
        createProject(EMAIL, "/api/organizations/" + org + "/projects.json", "{\"project\":{\"name\":\"Team\"}}");
        MainActivity main = openList(2);
        ListView drawer = main.navigationList;
        // Waits for the drawer to be filled from the server before a row is clicked by position.
        await(() -> drawer.getCount() > 7);

        // The account row, the organizations' title, then the organizations.
        drawer.performItemClick(null, 2, 0);
        await(() -> rows(main).equals(List.of("Team")));
        // Choosing an organization switches the action bar title to its name.
        assertEquals("Acme", main.getSupportActionBar().getTitle());

        // Position 0, the account row, returns to the list that opened first, with both projects.
        main.navigationList.performItemClick(null, 0, 0);
        await(() -> rows(main).size() == 2);
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        signIn(EMAIL, "password1");
        createProject("Alpha");
        createProject("My app");
        createProject("Beta");
        MainActivity main = openList(3);

        // The search field is the action view of the action bar item; setQuery with submit false
        // filters while typing.
        SearchView search = (SearchView) main.searchMenuItem.getActionView();
        search.setQuery("ap", false);
        // "ap" matches only "My app"; "Alpha" and "Beta" do not contain it.
        await(() -> rows(main).equals(List.of("My app")));
        search.setQuery("zz", false);
        await(() -> main.adapter.getItemCount() == 0);
        // A filter with no matches also shows the empty view.
        assertEquals(0, main.mNoProjectsView.getVisibility());
    }

    @Test
    public void invitationsComeFirstAndAreAcceptedOrDeclined() throws Exception {
        signIn(EMAIL, "password1");
        server.addAccount("b", OWNER, "password1");
        createProject("Mine");
        for (String name : new String[]{"Kept", "Declined"}) {
            // Each project is created by OWNER, who invites EMAIL as an editor, so EMAIL sees two
            // invitations and its own project Mine.
            String id = createProject(OWNER, "/api/projects.json", "{\"project\":{\"name\":\"" + name + "\"}}");
            server.call(OWNER, "POST", "/api/projects/" + id + "/invites/multi_invite.json",
                    "{\"invite\":{\"role\":\"editor\",\"emails\":[\"" + EMAIL + "\"]}}");
        }
        MainActivity main = openList(3);
        // Invitation rows precede project rows.
        assertEquals(List.of("invite Kept", "invite Declined", "Mine"), rows(main));

        // Accepting the first row, Kept, turns it into a project row once the server answers.
        tap(main, 0, R.id.accept_button);
        await(() -> rows(main).contains("Kept"));
        // The accepted project joins the project rows, below the remaining invitation.
        assertEquals(List.of("invite Declined", "Kept", "Mine"), rows(main));

        // Declined is now at position 0; its row disappears at once, without waiting for the
        // server.
        tap(main, 0, R.id.cancel_button);
        assertEquals(List.of("Kept", "Mine"), rows(main));
        // The invitation is deleted once the undo snackbar has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Both invitations are settled on the server, so EMAIL's invitation list becomes an empty
        // JSON array.
        await(() -> server.call(EMAIL, "GET", "/api/projects/me/invites.json", null).equals("[]"));
    }

    @Test
    public void undoKeepsADeclinedInvitation() throws Exception {
        signIn(EMAIL, "password1");
        server.addAccount("b", OWNER, "password1");
        String id = createProject(OWNER, "/api/projects.json", "{\"project\":{\"name\":\"Maybe\"}}");
        server.call(OWNER, "POST", "/api/projects/" + id + "/invites/multi_invite.json",
                "{\"invite\":{\"role\":\"viewer\",\"emails\":[\"" + EMAIL + "\"]}}");
        // The only row is the invitation to Maybe.
        MainActivity main = openList(1);

        tap(main, 0, R.id.cancel_button);
        // The snackbar's action undoes the decline; it is pressed before the five-second idle lets
        // the pending deletion run.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Both the row and the server's invitation survive the undo.
        assertEquals(List.of("invite Maybe"), rows(main));
        assertTrue(server.call(EMAIL, "GET", "/api/projects/me/invites.json", null).contains("\"Maybe\""));
    }

    @Test
    public void rowMenuFavouriteTogglesTheBookmarkAndItsTitle() throws Exception {
        signIn(EMAIL, "password1");
        String id = createProject("Alpha");
        MainActivity main = openList(1);

        // The row's menu button builds a popup menu that the adapter keeps, so its items can be
        // read back.
        tap(main, 0, R.id.menu_button);
        Menu menu = main.adapter.popupMenu.getMenu();
        assertEquals(app.getString(R.string.label_favorite), menu.findItem(R.id.menu_item_favorite).getTitle());
        // Fires the item as if it had been chosen from the popup.
        menu.performIdentifierAction(R.id.menu_item_favorite, 0);
        // Waits for both the server's bookmark flag and the local item to change, since the title
        // check below reads the local state.
        await(() -> server.call(EMAIL, "GET", "/api/projects/" + id + ".json", null).contains("\"bookmark\":true")
                && main.adapter.items.get(0).project.isBookmarked());

        // Reopening the menu shows the undo label because the title follows the item's bookmark
        // state.
        tap(main, 0, R.id.menu_button);
        assertEquals(app.getString(R.string.label_undo_favorite),
                main.adapter.popupMenu.getMenu().findItem(R.id.menu_item_favorite).getTitle());
    }

    @Test
    public void bookmarkedProjectsBecomeLauncherShortcutsThatOpenTheProject() throws Exception {
        signIn(EMAIL, "password1");
        String id = createProject("Alpha");
        createProject("Beta");
        // The bookmark is set on the server before the list opens, so the list's load alone must
        // create the shortcut.
        server.call(EMAIL, "PUT", "/api/projects/" + id + "/bookmark.json", "{}");
        openList(2);

        // Only the bookmarked Alpha becomes a dynamic shortcut; Beta does not.
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        Intent intent = shortcuts.get(0).getIntent();
        assertEquals(ProjectActivity.class, classOf(intent));
        assertEquals(id, intent.getStringExtra("INTENT_KEY_PROJECT_ID"));
    }

    @Test
    public void sharedProjectsListsTheSharedOnesAndOpensThePrototype() throws Exception {
        signIn(EMAIL, "password1");
        createProject(EMAIL, "/api/projects.json", "{\"project\":{\"name\":\"Closed\",\"enable_sharing\":false}}");
        createProject("Open");
        MainActivity main = openList(2);
        ListView drawer = main.navigationList;
        // The last drawer row opens the shared projects screen.
        drawer.performItemClick(null, drawer.getCount() - 1, 0);

        SharedProjectsActivity shared = start(shadowOf(main).getNextStartedActivity());
        // Only Open has sharing enabled, so exactly one row is expected once the adapter is set.
        await(() -> shared.mRecyclerView.getAdapter() != null && shared.mRecyclerView.getChildCount() == 1);
        shared.mRecyclerView.getChildAt(0).performClick();

        // Tapping the shared project sends an ACTION_VIEW intent for the prototype address on the
        // server instead of opening an app screen.
        Intent view = shadowOf(shared).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(server.baseUrl() + "/prototypes/"));
    }
}
