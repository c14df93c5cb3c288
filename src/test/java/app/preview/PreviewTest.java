/*
 * Drives the prototype preview end to end on Robolectric. Each test builds a two-screen project on
 * the test server through HTTP calls, adds tap or timed transitions, and opens PreviewActivity the
 * way the project screen does. It then taps, presses back or feeds accelerometer readings.
 * makeProject must run first, because the other helpers read projectId, first and second. The
 * shown fragment's tag is the id of the screen on display, and that tag is how each test tells
 * where the preview is.
 */
package app.preview;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.preview.fragment.PreviewFragment;
import app.preview.ui.TransitionView;

import com.google.gson.JsonParser;
import com.zalrora.android.AppTestBase;
import com.zalrora.android.R;
import com.zalrora.android.presentation.PreviewActivity;
import com.zalrora.android.presentation.ProjectActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewTest extends AppTestBase {
    private static final String EMAIL = "a@example.com";

    private String projectId;
    private String first;
    private String second;

    /**
     * These are JSON fragments spliced into a transition body: a tap that navigates with a push
     * effect, and a timed return to the screen before with no effect.
     */
    private static final String PUSH = "\"tap_type\":\"navigate\",\"tap_effect\":\"push-left\"";
    private static final String LINK_BACK = "\"timetransition_type\":\"linkback\",\"timetransition_effect\":\"none\"";

    /** A project of two screens. */
    private void makeProject() throws Exception {
        // signIn also registers the account on the server, so the calls below are made as that
        // user. The id field of each response becomes the stored id.
        signIn(EMAIL, "secret1");
        projectId = id(server.call(EMAIL, "POST", "/api/projects.json", "{\"project\":{\"name\":\"P\"}}"));
        first = id(server.upload(EMAIL, "POST", screens() + ".json", "screen[file]", "one.png", png()));
        second = id(server.upload(EMAIL, "POST", screens() + ".json", "screen[file]", "two.png", png()));
    }

    private String screens() {
        return "/api/projects/" + projectId + "/screens";
    }

    /** A tap area on the first screen whose tap plays the gesture to the second. */
    private void tapArea(String gesture) {
        // The area is 100 x 100 at (10, 10). tap presses at (5, 5) in the area view's own
        // coordinates, which is inside it.
        server.call(EMAIL, "POST", screens() + "/" + first + "/transitions.json", "{\"transition\":{"
                + "\"style\":{\"left\":10,\"top\":10,\"width\":100,\"height\":100},\"tap_enable\":true,"
                + gesture + ",\"tap_navigate_to_id\":\"" + second + "\"}}");
    }

    /** A timed transition of 300 ms on the screen, to the other screen. */
    private void timer(String screen, String gesture) {
        // A zero-size area that starts a 300 ms timer; its target is whichever of the two screens
        // this one is not.
        server.call(EMAIL, "POST", screens() + "/" + screen + "/transitions.json", "{\"transition\":{"
                + "\"style\":{\"left\":0,\"top\":0,\"width\":0,\"height\":0},\"time_duration\":\"300\","
                + "\"timetransition_enable\":true," + gesture + ",\"timetransition_navigate_to_id\":\""
                + (screen.equals(first) ? second : first) + "\"}}");
    }

    private static String id(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("id").getAsString();
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Opens the project as its list row does and presses the project's play button. */
    private PreviewActivity openPreview() throws Exception {
        ProjectActivity project = start(new Intent(app, ProjectActivity.class).putExtra("INTENT_KEY_PROJECT_ID", projectId));
        // Waits until the screens fragment lists both uploaded screens, then presses play.
        await(() -> project.screensFragment.getScreens() != null && project.screensFragment.getScreens().size() == 2);
        project.previewClickListener.onClick(null);
        // The preview is started from the intent the project activity recorded. frames then runs
        // until the first screen's tap area is on the view.
        PreviewActivity preview = start(shadowOf(project).getNextStartedActivity());
        frames(() -> area(preview) != null);
        return preview;
    }

    private static void frames(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        await(() -> {
            // Each poll moves the main looper's clock 20 ms on, so a 300 ms timer fires after
            // about 15 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    private static Fragment shown(PreviewActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static TransitionView area(PreviewActivity activity) {
        // Returns the first TransitionView among the screen's area views, or null while no
        // PreviewFragment is shown.
        if (!(shown(activity) instanceof PreviewFragment)) return null;
        ViewGroup areas = ((PreviewFragment) shown(activity)).getBinding().previewScreenView.getBinding().transitionLayout;
        for (int i = 0; i < areas.getChildCount(); i++) {
            if (areas.getChildAt(i) instanceof TransitionView) return (TransitionView) areas.getChildAt(i);
        }
        return null;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling past the double-tap timeout plus 50 ms lets the gesture detector settle the press
        // as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    @Test
    public void previewPlaysTapAndTimedTransitionsAndBackEndsIt() throws Exception {
        makeProject();
        tapArea(PUSH);
        timer(second, LINK_BACK);
        PreviewActivity preview = openPreview();
        assertEquals(first, shown(preview).getTag());
        // The shake dialog opens with the preview, and pressing OK closes it before the screen is
        // used.
        assertTrue(preview.shakeDialog.isShowing());
        preview.shakeDialog.findViewById(R.id.button_ok).performClick();

        tap(area(preview));
        // The push is already done after tap's idling. frames then waits out the 300 ms link-back
        // timer set on the second screen.
        assertEquals(second, shown(preview).getTag());
        frames(() -> first.equals(shown(preview).getTag()));

        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void backOnALaterScreenGoesToTheScreenBefore() throws Exception {
        makeProject();
        tapArea(PUSH);
        PreviewActivity preview = openPreview();
        preview.shakeDialog.findViewById(R.id.button_ok).performClick();
        tap(area(preview));

        // Back on the second screen returns to the first, and the activity keeps running.
        preview.onBackPressed();
        frames(() -> first.equals(shown(preview).getTag()));
        assertFalse(preview.isFinishing());
    }

    @Test
    public void overlayOpensOverTheScreenAndClosesOnBackOrATapAround() throws Exception {
        makeProject();
        // An overlay tap area: a centred overlay that dissolves in over a black backdrop at
        // opacity 50 and closes on a click.
        tapArea("\"tap_type\":\"overlay\",\"tap_effect\":\"dissolve\",\"tap_overlay_setting\":{\"position\":"
                + "{\"x\":\"center\",\"y\":\"center\"},\"color\":\"#000000\",\"opacity\":50,\"close_on_click\":true}");
        PreviewActivity preview = openPreview();
        preview.shakeDialog.findViewById(R.id.button_ok).performClick();
        FragmentManager fragments = preview.getSupportFragmentManager();

        tap(area(preview));
        PreviewFragment overlay = (PreviewFragment) fragments.findFragmentByTag("overlay");
        // The overlay is added under the tag "overlay", while the first screen's fragment stays
        // visible beneath it.
        assertTrue(fragments.findFragmentByTag(first).isVisible());
        // Waits until the overlay's root has a click listener, then clicks it; the overlay
        // fragment must then be removed.
        frames(() -> overlay.getBinding().getRoot().hasOnClickListeners());
        overlay.getBinding().getRoot().performClick();
        frames(() -> fragments.findFragmentByTag("overlay") == null);

        tap(area(preview));
        // With the overlay open again, back removes only the overlay and leaves the activity
        // running.
        preview.onBackPressed();
        frames(() -> fragments.findFragmentByTag("overlay") == null);
        assertFalse(preview.isFinishing());
    }

    @Test
    public void timerWaitsForTheShakeDialogWhoseCheckBoxStopsItShowing() throws Exception {
        makeProject();
        tapArea(PUSH);
        timer(first, "\"timetransition_type\":\"navigate\",\"timetransition_effect\":\"none\"");
        PreviewActivity preview = openPreview();
        // A real sleep is followed by an idle pass; the screen must still be the first one while
        // the dialog stays open.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, shown(preview).getTag());

        ((CheckBox) preview.shakeDialog.findViewById(R.id.checkbox)).setChecked(true);
        preview.shakeDialog.findViewById(R.id.button_ok).performClick();
        frames(() -> second.equals(shown(preview).getTag()));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PROTT_SHAKE_TO_FINISH_PREVIEW_DIALOG", true));
    }

    /** The shake detector reads the clock, so its package runs on Robolectric's clock. */
    @Test
    @Config(instrumentedPackages = "app.preview.ui")
    public void shakingEndsThePreviewButSeparateBumpsDoNot() throws Exception {
        makeProject();
        tapArea(PUSH);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the preview opens, so it already exists when the
        // preview starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        PreviewActivity preview = openPreview();

        // Bumps 600 ms apart, with the readings at rest that the sensor delivers in between.
        for (int bump = 0; bump < 3; bump++) {
            // Each bump is one reading of 20 on every axis, and each rest reading is gravity alone
            // along y.
            reading(sensors, 20, 20, 20);
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
                reading(sensors, 0, 9.8f, 0);
            }
        }
        assertFalse(preview.isFinishing());

        // Three jolts back to back, with no clock movement between them, count as a shake and
        // finish the preview.
        for (int i = 0; i < 3; i++) reading(sensors, 20, 20, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isFinishing());
    }

    private static void reading(SensorManager sensors, float... values) {
        // The timestamp comes from Robolectric's clock, so it moves only as the looper is idled.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }
}
