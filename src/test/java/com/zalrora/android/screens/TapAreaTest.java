/*
 * Exercises tap areas, the transitions on the first screen's page in the pager. createTapArea
 * opens the pager and waits for the page image to load. It then taps the image centre and waits
 * until the server holds one transition with an id, keeping the pager and page in fields for the
 * tests. The tests drag and resize the area with synthetic touch sequences, edit its links through
 * the multi-gesture activity, or delete it on the server behind the app. They poll the server's
 * transition list through str and transition.
 */
package com.zalrora.android.screens;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalrora.android.R;
import com.zalrora.android.presentation.MultiGesturesActivity;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.presentation.ScreenPagerActivity;
import com.zalrora.android.presentation.fragment.GestureFragment;
import com.zalrora.android.presentation.fragment.ScreenFragment;

import app.support.GestureType;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TapAreaTest extends ScreensTestBase {
    private ScreenPagerActivity pager;
    private ScreenFragment page;

    /** Opens the first of three screens in the pager, where a tap on the image creates a tap area. */
    private JsonObject createTapArea() throws Exception {
        ownProject(3);
        ProjectActivity project = openProject(3);
        tapRow(project.screensFragment.mScreensRecyclerView, 0);
        pager = start(shadowOf(project).getNextStartedActivity());
        await(() -> pager.pagerAdapter != null);
        // Takes the page 0 fragment from the adapter to reach its views and image bounds.
        page = (ScreenFragment) pager.pagerAdapter.instantiateItem(pager.mScreenViewPager, 0);
        // A positive imageRight shows the image bounds are set, which the centre point below
        // needs.
        await(() -> page.mProgressSpin.getVisibility() == View.GONE && page.imageRight > 0);
        // Presses the image centre with no movement; bounds of 0 to 300 by 0 to 600 would give the
        // point (150, 300).
        touch(page.mTransitionLayout, (page.imageLeft + page.imageRight) / 2f, (page.imageTop + page.imageBottom) / 2f, 0, 0);
        // Advances the clock so handlers the tap posted with a delay get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> serverList("transitions").size() == 1 && page.transitionList.get(0).transition.getId() != null);
        return serverList("transitions").get(0).getAsJsonObject();
    }

    /** A press at (x, y), moved by (dx, dy) before it is released. */
    private static void touch(View view, float x, float y, float dx, float dy) {
        // All events share down time t and are 30 ms apart; from (x, y) with dx 20 and dy 40 the
        // moves go to (x+10, y+20) and then (x+20, y+40), and the release comes at the end point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A zero offset sends only a down and an up at the same spot.
        if (dx != 0 || dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Reads one integer, such as top or height, from the transition's nested style object.
     */
    private static int style(JsonObject transition, String key) {
        return transition.getAsJsonObject("style").get(key).getAsInt();
    }

    @Test
    public void aTapAreaIsCreatedMovedResizedAndDeleted() throws Exception {
        JsonObject created = createTapArea();

        View area = page.transitionList.get(0).mainView;
        // A drag that starts inside the area and goes down by 40 must raise the stored top above
        // its first value.
        touch(area, area.getX() + 10, area.getY() + 10, 20, 40);
        await(() -> style(transition(), "top") > style(created, "top"));
        // Settles pending UI work so the next gesture starts from the updated layout.
        shadowOf(Looper.getMainLooper()).idle();

        View corner = page.transitionList.get(0).bottomRightHandle;
        // Pulling the bottom-right handle down must raise the stored height.
        touch(corner, corner.getX() + 5, corner.getY() + 5, 0, 30);
        await(() -> style(transition(), "height") > style(created, "height"));
        shadowOf(Looper.getMainLooper()).idle();

        page.tooltipView.findViewById(R.id.delete_button).performClick();
        await(() -> serverList("transitions").size() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting must also drop the local area and hide the tooltip.
        assertEquals(0, page.transitionList.size());
        assertEquals(View.GONE, page.tooltipView.getVisibility());
    }

    @Test
    public void aTapAndASwipeLinkTheTapAreaToTwoScreensWithEffects() throws Exception {
        createTapArea();
        page.tooltipView.findViewById(R.id.add_link_button).performClick();
        MultiGesturesActivity links = start(shadowOf(pager).getNextStartedActivityForResult().intent);
        GestureFragment tap = links.gesturePagerAdapter.fragments.get(0);
        // Ids of the second and third screens, the targets the two gestures link to.
        String second = serverList("screens").get(1).getAsJsonObject().get("id").getAsString();
        String third = serverList("screens").get(2).getAsJsonObject().get("id").getAsString();

        // Thumbnail 0 is the link back; screens follow in order. Effect icon i is the effect whose
        // id is i (9 is dissolve, 1 is push-left).
        tap.mScreenThumbnailLayout.getChildAt(2).findViewById(R.id.screen_image_view).performClick();
        // By that thumbnail layout, child 2 is the second screen.
        await(() -> second.equals(str("tap_navigate_to_id")));
        tap.mEffectIconLayout.getChildAt(9).performClick();
        await(() -> "dissolve".equals(str("tap_effect")));

        links.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The gesture just added starts as a double tap, seen as doubletap_enable on the server.
        await(() -> links.gesturePagerAdapter.fragments.size() == 2 && "true".equals(str("doubletap_enable")));
        GestureFragment swipe = links.gesturePagerAdapter.fragments.get(1);
        // The icon index is taken from availableGestures, because the icons follow that list's
        // order.
        swipe.mGestureIconLayout.getChildAt(swipe.availableGestures.indexOf(GestureType.SWIPE_LEFT)).performClick();
        await(() -> "true".equals(str("swipeleft_enable")));
        // Child 3 is the third screen, as in the first fragment's thumbnails.
        swipe.mScreenThumbnailLayout.getChildAt(3).findViewById(R.id.screen_image_view).performClick();
        await(() -> third.equals(str("swipeleft_navigate_to_id")));
        swipe.mEffectIconLayout.getChildAt(1).performClick();
        await(() -> "push-left".equals(str("swipeleft_effect")));

        assertEquals(second, str("tap_navigate_to_id"));
        assertEquals("the swipe replaced the added double tap", "false", str("doubletap_enable"));
    }

    @Test
    public void aLinkToATapAreaDeletedOnTheServerShowsTheUpdateError() throws Exception {
        JsonObject created = createTapArea();
        page.tooltipView.findViewById(R.id.add_link_button).performClick();
        MultiGesturesActivity links = start(shadowOf(pager).getNextStartedActivityForResult().intent);
        // Deletes the transition through the server API, while the app still has the link editor
        // open for it.
        server.call(OWNER, "DELETE", "/api/projects/" + projectId + "/screens/"
                + created.get("navigate_from_id").getAsString() + "/transitions/" + created.get("id").getAsString() + ".json", null);

        links.gesturePagerAdapter.fragments.get(0).mScreenThumbnailLayout.getChildAt(2).findViewById(R.id.screen_image_view).performClick();
        // Picking a target must now fail and show the update-failed toast.
        await(() -> links.getString(R.string.error_failed_to_update_transition).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns null for a missing key, so the awaits that call equals on a known value keep polling
     * instead of failing.
     */
    private String str(String key) {
        JsonObject t = serverList("transitions").get(0).getAsJsonObject();
        return t.has(key) ? t.get(key).getAsString() : null;
    }

    private JsonObject transition() {
        return serverList("transitions").get(0).getAsJsonObject();
    }
}
