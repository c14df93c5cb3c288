package com.zalrora.android;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.ScreenListAdapter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrora.android.presentation.CommentsActivity;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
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
        tap(f.mCommentPinsLayout, 100, 150);
        f.mCommentEditText.setText("First pin");
        f.mSendButton.performClick();
        until(() -> !f.mCommentPinsLayout.isLastPinPending());
        JsonObject pin = comment(0);
        assertEquals("First pin", pin.get("message").getAsString());
        int left = pin.getAsJsonObject("style").get("left").getAsInt();

        CommentPinView view = f.mCommentPinsLayout.getLastCommentView();
        float x = view.getX() + view.getWidth() / 2f, y = view.getY() + view.getHeight() / 2f;
        touch(f.mCommentPinsLayout, MotionEvent.ACTION_DOWN, x, y);
        long pressed = SystemClock.uptimeMillis() + 700;
        until(() -> SystemClock.uptimeMillis() > pressed); // a long press starts the drag
        touch(f.mCommentPinsLayout, MotionEvent.ACTION_MOVE, x + 20, y + 30); // taken by the layout
        touch(f.mCommentPinsLayout, MotionEvent.ACTION_MOVE, x + 40, y + 60);
        touch(f.mCommentPinsLayout, MotionEvent.ACTION_UP, x + 40, y + 60);
        until(() -> comment(0).getAsJsonObject("style").get("left").getAsInt() > left);

        view.performClick();
        until(() -> f.mBottomSheet.isCollapsed());
        f.mCommentEditText.setText("A reply");
        f.mSendButton.performClick();
        until(() -> f.mBottomSheet.mRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals(pin.get("id"), comment(1).get("reply_from_id"));

        f.mBottomSheet.mSwitchResolved.setChecked(true);
        until(() -> comment(0).has("closed_at") && f.mCommentPinsLayout.getChildCount() == 0);
        f.showResolveSwitch.setChecked(true); // resolved pins show again
        until(() -> f.mCommentPinsLayout.getChildCount() == 1);
        f.mCommentPinsLayout.getLastCommentView().performClick();
        until(() -> f.mBottomSheet.isCollapsed() && f.mBottomSheet.mSwitchResolved.isChecked());
        f.mBottomSheet.mSwitchResolved.setChecked(false);
        until(() -> !comment(0).has("closed_at"));
    }

    /** Opens the project, then the comments of its screen from the comment badge of the grid. */
    private CommentsActivity openPins() throws Exception {
        ProjectActivity project = start(new Intent(app, ProjectActivity.class)
                .putExtra("INTENT_KEY_PROJECT_ID", projectId));
        RecyclerView grid = project.screensFragment.mScreensRecyclerView;
        await(() -> screenHolder(grid) != null);
        screenHolder(grid).binding.commentBadgeRoot.performClick();
        CommentsActivity comments = start(shadowOf(project).getNextStartedActivity());
        PinCommentsFragment f = comments.mCommentsFragment;
        await(() -> f.mCommentPinsLayout.eventListener != null); // the screen image is laid out
        return comments;
    }

    private static ScreenListAdapter.ScreenViewHolder screenHolder(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
            if (holder instanceof ScreenListAdapter.ScreenViewHolder) {
                return (ScreenListAdapter.ScreenViewHolder) holder;
            }
        }
        return null;
    }

    /** The screen's comment at the index, as the server keeps it. */
    private JsonObject comment(int index) {
        String list = server.call(A, "GET", "/api/projects/" + projectId + "/screens/" + screenId
                + "/comments.json", null);
        return JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("comments").get(index)
                .getAsJsonObject();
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
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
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
