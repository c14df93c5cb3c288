/*
 * Drives the screen pager opened from a project's screen grid. Each test seeds a project with
 * three screens, taps a grid row, and starts the pager from the intent the project activity
 * recorded. It then waits for the pager adapter before checking the page shown, the title, the
 * preview launch, the rename flow and an early arrow tap. In the rename test the new name must
 * reach the server's screen list, and the pager's title after a pause and resume.
 */
package com.zalrora.android.screens;

import android.content.Intent;
import android.os.Looper;

import com.zalrora.android.R;
import com.zalrora.android.presentation.ChangeScreenNameActivity;
import com.zalrora.android.presentation.PreviewActivity;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.presentation.ScreenPagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ScreenPagerTest extends ScreensTestBase {
    /**
     * The position is the grid row tapped; with three seeded screens named s0 to s2 it must be 0
     * to 2, and the pager should open on that same page, so openPagerAt(1) shows s1.
     */
    private ScreenPagerActivity openPagerAt(int position) throws Exception {
        ownProject(3);
        ProjectActivity project = openProject(3);
        tapRow(project.screensFragment.mScreensRecyclerView, position);
        ScreenPagerActivity pager = start(shadowOf(project).getNextStartedActivity());
        // The current page and title are only read once the adapter exists.
        await(() -> pager.pagerAdapter != null);
        return pager;
    }

    @Test
    public void aTapOnAScreenOpensThePagerThereAndPlayPreviewsIt() throws Exception {
        ScreenPagerActivity pager = openPagerAt(1);

        assertEquals(1, pager.mScreenViewPager.getCurrentItem());
        assertEquals("s1", pager.getSupportActionBar().getTitle());
        pager.findViewById(R.id.fab).performClick();
        Intent preview = shadowOf(pager).getNextStartedActivity();
        assertEquals(PreviewActivity.class, classOf(preview));
        // The preview must receive the id of the page the pager shows.
        assertEquals(pager.getCurrentScreen().getId(), preview.getStringExtra("INTENT_KEY_SCREEN_ID"));
    }

    @Test
    public void renamesTheScreenAndRefusesAnEmptyName() throws Exception {
        ScreenPagerActivity pager = openPagerAt(0);
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.action_screen_name));
        ChangeScreenNameActivity rename = start(shadowOf(pager).getNextStartedActivity());

        rename.mScreenNameEditText.setText("");
        rename.mChangeScreenNameButton.performClick();
        assertEquals("This field is required", String.valueOf(rename.mScreenNameTextInputLayout.getError()));
        assertFalse(rename.isFinishing());

        // Runs the messages queued by the refused click before the second attempt.
        shadowOf(Looper.getMainLooper()).idle();
        rename.mScreenNameEditText.setText("Renamed");
        rename.mChangeScreenNameButton.performClick();
        await(rename::isFinishing);
        // The pager opened at position 0, so the first entry in the server's list must carry the
        // new name.
        assertEquals("Renamed", serverList("screens").get(0).getAsJsonObject().get("name").getAsString());
        // Pausing and resuming the pager must bring the new name into its action bar.
        pager.onPause();
        pager.onResume();
        assertEquals("Renamed", pager.getSupportActionBar().getTitle());
    }

    @Test
    public void theRightArrowTappedBeforeTheScreensHaveLoadedDoesNothing() throws Exception {
        ownProject(3);
        ProjectActivity project = openProject(3);
        tapRow(project.screensFragment.mScreensRecyclerView, 0);
        // Resumed but the main looper not yet run: the loaded screen list is still a queued message.
        ActivityController<ScreenPagerActivity> opening = Robolectric.buildActivity(ScreenPagerActivity.class,
                shadowOf(project).getNextStartedActivity()).create().start().resume();
        ScreenPagerActivity pager = opening.get();
        // This click comes while the adapter is still null and must neither move nor break the
        // pager.
        pager.mRightNavigateImageView.performClick();

        // Making the activity visible and focused lets the queued screen list arrive; the pager
        // must then still be on page 0 with the first screen's name.
        opening.visible().windowFocusChanged(true);
        await(() -> pager.pagerAdapter != null);
        assertEquals(0, pager.mScreenViewPager.getCurrentItem());
        assertEquals("s0", pager.getSupportActionBar().getTitle());
    }
}
