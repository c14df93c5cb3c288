/*
 * Runs the shake-to-feedback path on Robolectric. A FeedbackToolProvider is registered as another
 * installed package's content provider, the app is launched and BaltoService is bound.
 * Linear-acceleration samples are then fed in, with the clock advanced between them. The first
 * test walks the annotation and send screens and reads the ContentValues the provider received.
 * The second checks which motions open nothing, and what happens when no provider is installed.
 */
package com.torritor.feedbacktool.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torritor.feedbacktool.FeedbackToolProvider;
import com.torritor.feedbacktool.sdk.activities.ProjectActivity;
import com.torritor.feedbacktool.sdk.activities.SendFeedbackActivity;
import com.torritor.feedbacktool.sdk.views.FeedbackImageView;
import com.zalrora.android.AppTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/** The tool's shake detector reads the clock, so its package runs on Robolectric's clock. */
@Config(instrumentedPackages = "com.torritor.feedbacktool.sdk")
public class FeedbackToolTest extends AppTestBase {

    /** Installs the stand-in of the feedback tool app, as a phone with the tool has it. */
    private FeedbackToolProvider installTool() {
        ProviderInfo provider = new ProviderInfo();
        // The authority doubles as the package name. Installing the package lets the app resolve
        // it, and create(provider) ties this instance to that authority so the test can read its
        // feedbacks.
        provider.authority = FeedbackToolProvider.AUTHORITY;
        provider.packageName = FeedbackToolProvider.AUTHORITY;
        provider.name = FeedbackToolProvider.class.getName();
        PackageInfo tool = new PackageInfo();
        tool.packageName = FeedbackToolProvider.AUTHORITY;
        tool.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(tool);
        return Robolectric.buildContentProvider(FeedbackToolProvider.class).create(provider).get();
    }

    /**
     * Equal and opposite pushes along x, so alternating them reverses direction at each sample.
     */
    private static final float[] RIGHT = {20, 0, 0}, LEFT = {-20, 0, 0};

    /** Launches the app and moves the phone: four samples of linear acceleration, gap ms apart, a and b in turn. */
    private void launchAndShake(long gap, float[] a, float[] b) {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        // The sensor is added before launch, so it already exists when the service is created.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(sensor);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The visible screen binds the tool's service; Android then creates it.
        Intent binding = shadowOf(app).getNextStartedService();
        assertEquals(BaltoService.class.getName(), binding.getComponent().getClassName());
        Robolectric.buildService(BaltoService.class, binding).create().bind();
        for (int sample = 0; sample < 4; sample++) {
            // The clock moves gap ms before each sample. With a gap of 150 the samples land at
            // 150, 300, 450 and 600 ms, in the order a, b, a, b, which gives three reversals.
            ShadowSystemClock.advanceBy(Duration.ofMillis(gap));
            shadowOf(app.getSystemService(SensorManager.class))
                    .sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, sample % 2 == 0 ? a : b).build());
        }
    }

    @Test
    public void shakingAVisibleScreenSendsAnnotatedFeedbackToTheTool() {
        FeedbackToolProvider tool = installTool();
        launchAndShake(150, RIGHT, LEFT);

        // Three shakes open the annotation screen with the screenshot; the tool grants its token.
        ProjectActivity annotate = start(shadowOf(app).getNextStartedActivity());
        // The annotation screen starts an activity for a result; handing back RESULT_OK for that
        // intent lets it go on and show the screenshot.
        shadowOf(annotate).receiveResult(shadowOf(annotate).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = annotate.findViewById(R.id.baltoSdk_container_screenshot);
        FeedbackImageView screenshot = (FeedbackImageView) container.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A press at (60, 80) on the screenshot places its pin.
        screenshot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 80, 0));
        assertNotNull(screenshot.pinView);
        annotate.findViewById(R.id.baltoSdk_project_button_check).performClick();

        SendFeedbackActivity send = start(shadowOf(annotate).getNextStartedActivity());
        View sendButton = send.findViewById(R.id.baltoSdk_sendFeedback_button_send);
        EditText comment = send.findViewById(R.id.baltoSdk_sendFeedback_input_comment);
        // Text made only of spaces and an ideographic space, U+3000, leaves the send button
        // disabled.
        comment.setText(" \u3000 ");
        assertFalse(sendButton.isEnabled());
        comment.setText("The button is cut off");
        send.findViewById(R.id.baltoSdk_sendFeedback_tag_bug).performClick();
        sendButton.performClick();

        // The provider's first stored row carries the chosen tag, the comment and non-empty image
        // bytes.
        ContentValues feedback = tool.feedbacks.get(0);
        assertEquals("Bug", feedback.getAsString("tag"));
        assertEquals("The button is cut off", feedback.getAsString("comment"));
        assertTrue(feedback.getAsByteArray("image").length > 0);
    }

    @Test
    public void slowShakesSteadyPullsOrAMissingToolOpenNoAnnotation() {
        // With samples 600 ms apart no annotation opens, and neither does the same upward pull
        // repeated four times with no reversal.
        launchAndShake(600, RIGHT, LEFT);
        assertNull(shadowOf(app).getNextStartedActivity());
        float[] up = {0, 6, 0};
        launchAndShake(150, up, up);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A fast shake with no provider installed still starts the annotation screen, which is
        // already finishing once it is set up.
        launchAndShake(150, RIGHT, LEFT);
        // Without the tool app the annotation screen closes at once.
        ProjectActivity annotate = start(shadowOf(app).getNextStartedActivity());
        assertTrue(annotate.isFinishing());
    }
}
