/*
 * Exercises the comment screens end to end on Robolectric against the test server. Before each
 * test, user A signs in and owns a project with one uploaded 320 x 480 screen. The helpers open
 * the project grid, then the pin screen from the screen's comment badge, the comment list from the
 * pin screen's menu, and the editor from a row's long-press dialog. Each one starts the intent the
 * previous activity recorded. Every check reads the server's copy back through comments and
 * comment, and the waits go through until, which steps the main looper one task at a time.
 */
package com.zalrora.android;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.repository2.CommentRepository;
import app.data.repository2.CountCommentsCallable;
import app.ui.handlers.CommentActionDialog;
import app.ui.handlers.ScreenListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrora.android.presentation.CommentEditActivity;
import com.zalrora.android.presentation.CommentsActivity;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.presentation.ScreenCommentsActivity;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.presenter.ScreenCommentsPresenter;
import com.zalrora.android.presentation.widget.CommentPinView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment jobs: pins on a screen, the screen's comment list and the comment editor, reached
 * from the project's screen grid.
 */
public class CommentsTest extends AppTestBase {
    private static final String A = "a@example.com";
    private static final String B = "b@example.com";
    private String projectId;
    private String screenId;

    @Before
    public void projectWithScreen() throws Exception {
        signIn(A, "password1");
        projectId = field(server.call(A, "POST", "/api/projects.json", "{\"project\":{\"name\":\"P\"}}"), "id");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB), "png", png);
        screenId = field(server.upload(A, "POST", "/api/projects/" + projectId + "/screens.json",
                "screen[file]", "home.png", png.toByteArray()), "id");
    }

    @Test
    public void pinIsAddedMovedRepliedResolvedAndReopened() throws Exception {
        PinCommentsFragment f = openPins().mCommentsFragment;
        tap(f.mCommentPinsLayout, 100, 150); // the first tap only hides the tutorial
        // The second tap, at the same point, places a pending pin. Sending saves it, and until
        // waits for the pin to stop being pending.
        tap(f.mCommentPinsLayout, 100, 150);
        f.mCommentEditText.setText("First pin");
        f.mSendButton.performClick();
        until(() -> !f.mCommentPinsLayout.isLastPinPending());
        JsonObject pin = comment(0);
        assertEquals("First pin", pin.get("message").getAsString());
        // The saved pin's left offset, used below to tell that the drag moved it.
        int left = pin.getAsJsonObject("style").get("left").getAsInt();

        CommentPinView view = f.mCommentPinsLayout.getLastCommentView();
        // The pin's centre in the layout's coordinates, where the press starts.
        float x = view.getX() + view.getWidth() / 2f, y = view.getY() + view.getHeight() / 2f;
        touch(f.mCommentPinsLayout, MotionEvent.ACTION_DOWN, x, y);
        // until keeps moving the looper clock as it runs or idles the looper, so the press is held
        // past 700 ms of that clock.
        long pressed = SystemClock.uptimeMillis() + 700;
        until(() -> SystemClock.uptimeMillis() > pressed); // a long press starts the drag
        touch(f.mCommentPinsLayout, MotionEvent.ACTION_MOVE, x + 20, y + 30); // taken by the layout
        // The net drag is 40 px right and 60 px down, so the server's left must end up greater
        // than the stored one.
        touch(f.mCommentPinsLayout, MotionEvent.ACTION_MOVE, x + 40, y + 60);
        touch(f.mCommentPinsLayout, MotionEvent.ACTION_UP, x + 40, y + 60);
        until(() -> comment(0).getAsJsonObject("style").get("left").getAsInt() > left);

        // Clicking the pin opens its thread in the bottom sheet. A reply sent there carries the
        // pin's id as reply_from_id.
        view.performClick();
        until(() -> f.mBottomSheet.isCollapsed());
        f.mCommentEditText.setText("A reply");
        f.mSendButton.performClick();
        until(() -> f.mBottomSheet.mRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals(pin.get("id"), comment(1).get("reply_from_id"));

        // Resolving stamps closed_at on the server and hides the pin. showResolveSwitch brings
        // resolved pins back, and the reopened thread shows the switch on; unchecking it removes
        // closed_at.
        f.mBottomSheet.mSwitchResolved.setChecked(true);
        until(() -> comment(0).has("closed_at") && f.mCommentPinsLayout.getChildCount() == 0);
        f.showResolveSwitch.setChecked(true); // resolved pins show again
        until(() -> f.mCommentPinsLayout.getChildCount() == 1);
        f.mCommentPinsLayout.getLastCommentView().performClick();
        until(() -> f.mBottomSheet.isCollapsed() && f.mBottomSheet.mSwitchResolved.isChecked());
        f.mBottomSheet.mSwitchResolved.setChecked(false);
        until(() -> !comment(0).has("closed_at"));
    }

    @Test
    public void pinCommentsAreDeletedOnlyOnceTheUndoBarIsGone() throws Exception {
        // The pin and its reply are created on the server before the app opens, so the await reads
        // the local comment store until both appear.
        String pin = field(post("{\"message\":\"Pin\",\"style\":{\"left\":100,\"top\":100}}"), "id");
        post("{\"message\":\"Reply\",\"reply_from_id\":\"" + pin + "\"}");
        ProjectActivity project = openProject();
        await(() -> new CommentRepository(app).commentDao.findAll().size() == 2);
        CommentsActivity pins = openPins(project);
        PinCommentsFragment f = pins.mCommentsFragment;
        until(() -> f.mCommentPinsLayout.getChildCount() == 1);
        f.mCommentPinsLayout.getLastCommentView().performClick();
        RecyclerView rows = f.mBottomSheet.mRecyclerView;
        until(() -> rows.getAdapter().getItemCount() == 2);

        // Deleting the reply, row 1, drops it from the list at once. The undo action brings it
        // back and clears undoBar.
        longPress(pins, rows, 1).getDialog().findViewById(R.id.delete_text).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        f.undoBar.snackbar.getView().findViewById(R.id.snackbar_action).performClick();
        until(() -> f.undoBar == null && rows.getAdapter().getItemCount() == 2);
        // Deleting the pin, row 0, hides it while the server still has it. Only dismissing the bar
        // deletes the pin and its reply there.
        longPress(pins, rows, 0).getDialog().findViewById(R.id.delete_text).performClick();
        until(() -> f.undoBar != null && f.mCommentPinsLayout.getChildCount() == 0);
        assertFalse(comment(0).get("deleted").getAsBoolean());
        f.undoBar.dismiss(); // the whole pin goes once the bar is gone
        until(() -> comment(0).get("deleted").getAsBoolean() && comment(1).get("deleted").getAsBoolean());
    }

    @Test
    public void screenCommentListAddsAndDeletesWithUndo() throws Exception {
        ScreenCommentsActivity list = openList();
        ScreenCommentsPresenter p = list.presenter;
        send(list, "One");
        send(list, "Two");
        // Index 1 on the server is the later comment, Two.
        assertEquals("Two", comment(1).get("message").getAsString());

        // Deleting row 0 and then undoing leaves both comments. subscription holds the pending
        // deletion and is null once the deletion is undone.
        deleteRow(list, 0);
        p.subscription.snackbar.getView().findViewById(R.id.snackbar_action).performClick();
        until(() -> p.subscription == null && p.adapter.getItemCount() == 2);
        // Once the bar is dismissed, row 1 is deleted for good: the server marks index 1 deleted,
        // index 0 stays, and one row remains.
        deleteRow(list, 1);
        p.subscription.dismiss();
        until(() -> comment(1).get("deleted").getAsBoolean());
        assertFalse(comment(0).get("deleted").getAsBoolean());
        assertEquals(1, p.adapter.getItemCount());
    }

    @Test
    public void editedCommentShowsAsEdited() throws Exception {
        ScreenCommentsActivity list = openList();
        // The typo is then edited through the row's long-press dialog.
        send(list, "Frist");
        CommentEditActivity edit = openEditor(list);
        edit.mEditText.setText("First");
        edit.mSaveButton.performClick();
        until(edit::isFinishing);
        // The editor's result code and intent are handed to the list by hand, as Android would do
        // on return. The row then shows the (edited) mark, and the server has edited_at and the
        // new text.
        shadowOf(list).receiveResult(new Intent(list, CommentEditActivity.class),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        until(() -> rowText(list).contains("(edited)"));
        assertEquals("First", comment(0).get("message").getAsString());
        assertTrue(comment(0).has("edited_at"));
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ScreenCommentsActivity list = openList();
        send(list, "Kept");
        // Pressing send again after a send must add nothing, as the count of 1 below shows.
        list.findViewById(R.id.send_button).performClick();
        CommentEditActivity edit = openEditor(list);
        // An empty text disables Save. A click on it anyway leaves the editor open and the server
        // with only Kept.
        edit.mEditText.setText("");
        assertFalse(edit.mSaveButton.isEnabled());
        edit.mSaveButton.performClick();
        assertFalse(edit.isFinishing());
        assertEquals(1, comments().size());
        assertEquals("Kept", comment(0).get("message").getAsString());
    }

    @Test
    public void readingAnotherMembersPinLowersTheUnreadCount() throws Exception {
        // B is added on the server, invited by A as a viewer, accepts the invite and posts a pin,
        // all before the app opens. A then sees another member's unread pin.
        server.addAccount("b", B, "password2");
        String invites = server.call(A, "POST", "/api/projects/" + projectId + "/invites/multi_invite.json",
                "{\"invite\":{\"role\":\"viewer\",\"emails\":[\"" + B + "\"]}}");
        // multi_invite answers with an array, and the first element's id is B's invite.
        String invite = JsonParser.parseString(invites).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        server.call(B, "PUT", "/api/projects/" + projectId + "/invites/" + invite + ".json", null);
        server.call(B, "POST", "/api/projects/" + projectId + "/screens/" + screenId + "/comments.json",
                "{\"comment\":{\"message\":\"Look\",\"style\":{\"left\":100,\"top\":100}}}");

        ProjectActivity project = openProject();
        Callable<Long> unread = new CountCommentsCallable(new CommentRepository(app), projectId, screenId, true);
        await(() -> unread.call() == 1); // the project's comments are stored as it opens
        PinCommentsFragment f = openPins(project).mCommentsFragment;
        // The unread badge sits in the action view of the screen-comments menu item.
        View badge = f.mToolbar.getMenu().findItem(R.id.menu_item_screen_comments).getActionView()
                .findViewById(R.id.image_unread_badge);
        until(() -> f.mCommentPinsLayout.getChildCount() == 1 && badge.getVisibility() == View.VISIBLE);
        // Opening the pin marks it read, which brings the local count to 0 and sets read on the
        // server.
        f.mCommentPinsLayout.getLastCommentView().performClick();
        until(() -> unread.call() == 0);
        assertTrue(comment(0).get("read").getAsBoolean());
    }

    private ProjectActivity openProject() throws Exception {
        ProjectActivity project = start(new Intent(app, ProjectActivity.class)
                .putExtra("INTENT_KEY_PROJECT_ID", projectId));
        // The project is ready once the grid has bound a screen cell.
        await(() -> screenHolder(project.screensFragment.mScreensRecyclerView) != null);
        return project;
    }

    private CommentsActivity openPins() throws Exception {
        return openPins(openProject());
    }

    /** Opens the comments of the project's screen from the comment badge of the grid. */
    private CommentsActivity openPins(ProjectActivity project) throws Exception {
        // Clicks the badge on the first screen cell and starts the activity that the click
        // recorded.
        screenHolder(project.screensFragment.mScreensRecyclerView).binding.commentBadgeRoot.performClick();
        CommentsActivity comments = start(shadowOf(project).getNextStartedActivity());
        PinCommentsFragment f = comments.mCommentsFragment;
        await(() -> f.mCommentPinsLayout.eventListener != null); // the screen image is laid out
        return comments;
    }

    /** The screen's comment list, from the menu of the pin screen. */
    private ScreenCommentsActivity openList() throws Exception {
        CommentsActivity pins = openPins();
        // clickMenuItem delivers the menu choice as a selection would. The list is ready once its
        // presenter has an adapter.
        shadowOf(pins).clickMenuItem(R.id.menu_item_screen_comments);
        ScreenCommentsActivity list = start(shadowOf(pins).getNextStartedActivity());
        until(() -> list.presenter.adapter != null);
        return list;
    }

    private void send(ScreenCommentsActivity list, String message) throws Exception {
        // The server's count before sending. The wait compares it with the adapter's count, so it
        // holds only while the list shows every comment the server has.
        int count = comments().size();
        list.presenter.mCommentEditText.setText(message);
        list.findViewById(R.id.send_button).performClick();
        until(() -> list.presenter.adapter.getItemCount() == count + 1);
    }

    /** Long-presses the row of one's own comment, which opens the action dialog. */
    private static CommentActionDialog longPress(FragmentActivity activity, RecyclerView rows, int row)
            throws Exception {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Waits for the row to be bound and for any earlier action dialog to be gone, so the
        // lookup below cannot return a stale dialog.
        until(() -> rows.findViewHolderForAdapterPosition(row) != null
                && manager.findFragmentByTag("CommentActionDialog") == null);
        rows.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        until(() -> manager.findFragmentByTag("CommentActionDialog") != null);
        return (CommentActionDialog) manager.findFragmentByTag("CommentActionDialog");
    }

    private static void deleteRow(ScreenCommentsActivity list, int row) throws Exception {
        longPress(list, list.presenter.mCommentRecyclerView, row).getDialog().findViewById(R.id.delete_text)
                .performClick();
        // A non-null subscription means the deletion is pending behind its undo bar.
        until(() -> list.presenter.subscription != null);
    }

    private static CommentEditActivity openEditor(ScreenCommentsActivity list) throws Exception {
        // Always edits row 0, through the dialog's edit option.
        longPress(list, list.presenter.mCommentRecyclerView, 0).getDialog().findViewById(R.id.edit_text)
                .performClick();
        return start(shadowOf(list).getNextStartedActivity());
    }

    private static String rowText(ScreenCommentsActivity list) {
        // Reads the first attached row view, which is the top visible row.
        View row = list.presenter.mCommentRecyclerView.getChildAt(0);
        return ((TextView) row.findViewById(R.id.text_comment)).getText().toString();
    }

    private static ScreenListAdapter.ScreenViewHolder screenHolder(RecyclerView grid) {
        // Returns the first screen cell among the grid's attached children, or null before any
        // cell is bound.
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
            if (holder instanceof ScreenListAdapter.ScreenViewHolder) {
                return (ScreenListAdapter.ScreenViewHolder) holder;
            }
        }
        return null;
    }

    /** The screen's comments as the server keeps them. */
    private JsonArray comments() {
        String list = server.call(A, "GET", "/api/projects/" + projectId + "/screens/" + screenId
                + "/comments.json", null);
        // The list response wraps the comments in a comments array.
        return JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("comments");
    }

    private String post(String comment) {
        // Returns the server's response body, whose id field the tests read with field.
        return server.call(A, "POST", "/api/projects/" + projectId + "/screens/" + screenId + "/comments.json",
                "{\"comment\":" + comment + "}");
    }

    private JsonObject comment(int index) {
        return comments().get(index).getAsJsonObject();
    }

    private static String field(String json, String name) {
        return JsonParser.parseString(json).getAsJsonObject().get(name).getAsString();
    }

    /**
     * Runs the main looper task by task until the condition holds. A selected pin pulses without
     * end, so idling the looper would never finish.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 20 s limit is measured on the wall clock, not the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // A zero next task time means nothing is queued. The code then sleeps 5 ms so network
            // threads can post their results, and moves the clock 10 ms to release delayed work.
            // Otherwise it runs one task at a time.
            if (looper.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(5);
                looper.idleFor(Duration.ofMillis(10));
            } else {
                looper.runOneTask();
            }
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are the current looper clock.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap, confirmed as single once the double-tap time has passed. */
    private static void tap(View view, float x, float y) throws Exception {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        long confirmed = SystemClock.uptimeMillis() + 400;
        until(() -> SystemClock.uptimeMillis() > confirmed);
    }
}
