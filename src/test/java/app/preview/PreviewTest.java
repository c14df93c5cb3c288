package app.preview;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewTest extends AppTestBase {
    private static final String EMAIL = "a@example.com";

    private String projectId;
    private String first;
    private String second;

    /** A project of two screens: a tap area on the first pushes to the second, which goes back on a timer. */
    private void makeProject() throws Exception {
        signIn(EMAIL, "secret1");
        projectId = id(server.call(EMAIL, "POST", "/api/projects.json", "{\"project\":{\"name\":\"P\"}}"));
        String screens = "/api/projects/" + projectId + "/screens";
        first = id(server.upload(EMAIL, "POST", screens + ".json", "screen[file]", "one.png", png()));
        second = id(server.upload(EMAIL, "POST", screens + ".json", "screen[file]", "two.png", png()));
        server.call(EMAIL, "POST", screens + "/" + first + "/transitions.json", "{\"transition\":{"
                + "\"style\":{\"left\":10,\"top\":10,\"width\":100,\"height\":100},\"tap_enable\":true,"
                + "\"tap_type\":\"navigate\",\"tap_effect\":\"push-left\",\"tap_navigate_to_id\":\"" + second + "\"}}");
        server.call(EMAIL, "POST", screens + "/" + second + "/transitions.json", "{\"transition\":{"
                + "\"style\":{\"left\":0,\"top\":0,\"width\":0,\"height\":0},\"time_duration\":\"300\","
                + "\"timetransition_enable\":true,\"timetransition_type\":\"linkback\",\"timetransition_effect\":\"none\"}}");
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
        await(() -> project.screensFragment.getScreens() != null && project.screensFragment.getScreens().size() == 2);
        project.previewClickListener.onClick(null);
        return start(shadowOf(project).getNextStartedActivity());
    }

    private static void frames(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    private static Fragment shown(PreviewActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static TransitionView tapArea(PreviewActivity activity) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    @Test
    public void previewPlaysTapAndTimedTransitionsAndBackEndsIt() throws Exception {
        makeProject();
        PreviewActivity preview = openPreview();
        frames(() -> tapArea(preview) != null);
        assertEquals(first, shown(preview).getTag());
        assertTrue(preview.shakeDialog.isShowing());
        preview.shakeDialog.findViewById(R.id.button_ok).performClick();

        tap(tapArea(preview));
        assertEquals(second, shown(preview).getTag());
        frames(() -> first.equals(shown(preview).getTag()));

        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }
}
