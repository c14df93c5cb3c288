/*
 * Tests the project member screens against the server. The helpers create a project as the owner,
 * add an account that joins as editor, open the member list from the project menu and find rows by
 * user uid. The tests cover names, roles and the locally stored membership, and invitations with
 * address checks. They also turn a member into a viewer and then remove them, and confirm that a
 * plain editor gets no invite button or row actions. Server state is read back through the
 * memberships and invites endpoints.
 */
package com.zalrora.android.settings;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.db.ormlite.ProjectMembershipDao;
import com.zalrora.android.domain.model.ProjectMembership;
import com.zalrora.android.presentation.ProjectMemberInvitationActivity;
import com.zalrora.android.presentation.ProjectMembersActivity;
import com.zalrora.android.presentation.ProjectMembershipSettingsActivity;
import com.zalrora.android.presentation.fragment.MembersFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MembersTest extends ProjectTestBase {
    static final String MEMBER = "member@example.com";

    /** The owner's project with one other member, who joined as an editor. */
    private String projectWithMember() {
        // The account's uid is member, the value rowOf and roleOnServer look for.
        server.addAccount("member", MEMBER, "password1");
        String id = create("/api/projects.json");
        join(id, MEMBER, "editor");
        return id;
    }

    private MembersFragment membersOf(String id) throws Exception {
        ProjectMembersActivity members = fromMenu(open(id), R.id.action_show_members);
        MembersFragment fragment = (MembersFragment) members.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // Rows are read only once the list view is shown.
        await(() -> fragment.mProjectMemberListView.getVisibility() == View.VISIBLE);
        return fragment;
    }

    private static int rowOf(MembersFragment members, String uid) {
        // Rows are found by uid, since the test does not fix the order of owner and member in the
        // adapter.
        for (int i = 0; i < members.membershipAdapter.getCount(); i++) {
            if (uid.equals(members.membershipAdapter.getItem(i).getUserUid())) return i;
        }
        // A missing uid fails the test with that uid instead of giving a bad index.
        throw new AssertionError(uid + " not listed");
    }

    private ProjectMembershipSettingsActivity tap(MembersFragment members, String uid) {
        // Idles first so the adapter holds the latest data before the row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        int row = rowOf(members, uid);
        // A null view still fires the list's item click listener for that row, which starts the
        // settings activity.
        members.mProjectMemberListView.performItemClick(null, row, row);
        return start(shadowOf(members.getActivity()).getNextStartedActivity());
    }

    private String roleOnServer(String id, String uid) {
        // Asks as the owner and returns the role of the first entry with that uid, or null when
        // there is none, which the removal test expects.
        JsonArray list = JsonParser.parseString(server.call(OWNER, "GET", "/api/projects/" + id + "/memberships.json", null)).getAsJsonArray();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("user_uid").getAsString().equals(uid)) {
                return list.get(i).getAsJsonObject().get("role").getAsString();
            }
        }
        return null;
    }

    @Test
    public void membersShowWithTheirNamesAndRoles() throws Exception {
        signIn(OWNER, "password1");
        MembersFragment members = membersOf(projectWithMember());

        // Two rows: the owner and the member who joined.
        assertEquals(2, members.membershipAdapter.getCount());
        ListView list = members.mProjectMemberListView;
        // getView builds the row fresh from the adapter's data, not from an on-screen child.
        View row = members.membershipAdapter.getView(rowOf(members, "member"), null, list);
        assertEquals("member", ((TextView) row.findViewById(R.id.member_name)).getText().toString());
        assertEquals(app.getString(R.string.radio_editor), ((TextView) row.findViewById(R.id.member_role)).getText().toString());
        String membershipId = members.membershipAdapter.getItem(rowOf(members, "member")).getId();
        // The membership must also be stored through the local ORMLite DAO with its role.
        ProjectMembership stored = new ProjectMembershipDao(app).find(membershipId);
        assertEquals("editor", stored.getRole());
    }

    @Test
    public void twoAddressesAreInvitedAsEditorsAndABadAddressIsRefused() throws Exception {
        signIn(OWNER, "password1");
        server.addAccount("bob", "bob@example.com", "password1");
        MembersFragment members = membersOf(create("/api/projects.json"));
        members.getActivity().findViewById(R.id.add_members_fab).performClick();
        ProjectMemberInvitationActivity invite = start(shadowOf(members.getActivity()).getNextStartedActivity());

        // A space-separated list with one bad address must be refused as a whole, with no mail
        // sent.
        invite.mEmailEditText.setText("ann@example.com bad-address");
        invite.mSendButton.performClick();
        assertEquals(invite.getString(R.string.error_invalid_email), invite.mEmailTextInputLayout.getError());
        assertTrue(server.mails().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        // Comma-separated valid addresses send one mail each, here two, including one with no
        // account.
        invite.mEmailEditText.setText("ann@example.com, bob@example.com");
        invite.mSendButton.performClick();
        await(invite::isFinishing);
        assertEquals(2, server.mails().size());
        // Only the registered invitee can list invites; the invitation must carry the editor role.
        String invites = server.call("bob@example.com", "GET", "/api/projects/me/invites.json", null);
        assertEquals("editor", JsonParser.parseString(invites).getAsJsonArray().get(0).getAsJsonObject().get("role").getAsString());
    }

    @Test
    public void otherMemberBecomesAViewerThenIsRemoved() throws Exception {
        signIn(OWNER, "password1");
        String id = projectWithMember();
        MembersFragment members = membersOf(id);

        ProjectMembershipSettingsActivity settings = tap(members, "member");
        // Checking the radio button alone saves the role and closes the screen.
        settings.mViewerRadioButton.setChecked(true);
        await(settings::isFinishing);
        assertEquals("viewer", roleOnServer(id, "member"));
        // The list refreshes after the settings screen finishes, so both the count and the
        // member's role are polled.
        await(() -> members.membershipAdapter.getCount() == 2
                && "viewer".equals(members.membershipAdapter.getItem(rowOf(members, "member")).getRole()));

        ProjectMembershipSettingsActivity again = tap(members, "member");
        again.mDeleteTextView.performClick();
        await(again::isFinishing);
        // Removal leaves only the owner's row.
        await(() -> members.membershipAdapter.getCount() == 1);
        assertNull(roleOnServer(id, "member"));
    }

    @Test
    public void membersWhoMayNotChangeRolesGetNoActions() throws Exception {
        server.addAccount("owner", OWNER, "password1");
        String id = create("/api/projects.json");
        // The signed-in user is the editor, not the owner, so the list is seen without rights to
        // change roles.
        signIn("editor@example.com", "password1");
        join(id, "editor@example.com", "editor");

        MembersFragment members = membersOf(id);

        assertEquals(View.GONE, members.getActivity().findViewById(R.id.add_members_fab).getVisibility());
        // A disabled row 0 means tapping a member opens no settings.
        assertFalse(members.membershipAdapter.isEnabled(0));
    }
}
