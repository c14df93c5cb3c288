/*
 * Watches linear acceleration while a client is bound. After three strong motion samples in quick
 * succession, it captures the window of ActivityTracker.currentActivity, stores it through
 * ImageLoader and opens ProjectActivity with the returned id. The listener is registered in onBind
 * and removed in onUnbind or onTaskRemoved, so shake detection runs only between those calls. The
 * timestamp fields, lastX and shakeCount carry state from one sensor event to the next.
 */
package com.torritor.feedbacktool.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;

import com.torritor.feedbacktool.sdk.activities.ProjectActivity;

public class BaltoService extends Service implements SensorEventListener {
    private static final String className = BaltoService.class.getName();

    private SensorManager sensorManager;
    private float lastX = -1.0f;
    private long lastShakeTime;
    private long lastSampleTime;
    private long lastCaptureTime;
    /**
     * Counts threshold-passing samples in the current burst; it is reset when more than 500 ms
     * pass without a hit, or when a capture fires.
     */
    private int shakeCount = 0;
    private final IBinder binder = new LocalBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        unregisterSensor();
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        unregisterSensor();
    }

    private void unregisterSensor() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            // Keeping track of time
            long curTime = System.currentTimeMillis();

            // If last shake was greater than 500ms ago,
            // then it doesn't count as multishake, so reset it
            // to 0
            if (curTime - lastShakeTime > 500) {
                shakeCount = 0;
            }

            // Only events more than 100 ms after the last sampled one are used; others are dropped
            // without touching lastX. On the first event lastSampleTime is 0, so diffTime is the
            // whole clock value and speed comes out near zero.
            if ((curTime - lastSampleTime) > 100) {
                long diffTime = (curTime - lastSampleTime);
                lastSampleTime = curTime;
                float x = event.values[0] + event.values[1] + event.values[2];
                // The three axes are summed into one value and its change is scaled by elapsed
                // milliseconds. A change of 4 over 100 ms gives 4 / 100 * 10000 = 400, which
                // passes 350; a change of 3 gives 300, which does not.
                float speed = Math.abs(x - lastX) / diffTime * 10000;

                // Speed needs to be faster than threshold
                if (speed > 350) {
                    shakeCount++;
                    // A burst needs three passing samples, each within 500 ms of the one before.
                    // With sampling gaps over 100 ms, that spans more than 200 ms.
                    if (shakeCount >= 3) {
                        // Capture the current screen after 3 consecutive shakes
                        if ((curTime - lastCaptureTime) > 100) {
                            lastCaptureTime = curTime;
                            shakeCount = 0;

                            Activity activity = ActivityTracker.currentActivity;
                            if (activity != null) {
                                // The annotation screen itself is never captured, so shaking while
                                // it is in front only resets the count.
                                if (!(activity instanceof ProjectActivity)) {
                                    View view = activity.getWindow().getDecorView();
                                    if (view != null) {
                                        view.setDrawingCacheEnabled(true);
                                        Bitmap screenshot = Bitmap.createBitmap(view.getDrawingCache());
                                        String uuid = ImageLoader.saveBitmap(screenshot);
                                        view.setDrawingCacheEnabled(false);
                                        // This is called with the service as the context, which is
                                        // why start adds FLAG_ACTIVITY_NEW_TASK.
                                        ProjectActivity.start(this, uuid);
                                    }
                                }
                            }

                        }
                    }
                    // Always set the last shakeTime when threshold
                    // is met
                    lastShakeTime = curTime;
                }

                // lastX advances on every sampled event, so speed always compares against the
                // previous sample, not the last hit.
                lastX = x;
            }
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final class LocalBinder extends Binder {
    }
}
