/*
 * Turns accelerometer and magnetometer readings into one of four device orientations. Each event
 * stores the latest reading of its sensor, and once both readings exist it derives pitch and roll
 * in degrees. Roll is classified into state 0 or 1 using thresholds that depend on the previous
 * state, so small wobbles near a boundary don't flip the result. Only when the state changes does
 * the code pick an orientation, call the callback if one is set, and log a direction message.
 */
package app.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import timber.log.Timber;

/**
 * Support class that provides orientation status through Listener.
 */
public class OrientationListener implements SensorEventListener {

    public enum Orientation {
        PORTRAIT("portrait"),
        PORTRAIT_REVERSE("portrait reverse"),
        LANDSCAPE("landscape"),
        LANDSCAPE_REVERSE("landscape reverse");
        public final String label;
        Orientation(String label) {
            this.label = label;
        }
    }

    public interface OrientationCallback {
        void onOrientationChanged(Orientation orientation);
    }

    public float[] rotationMatrix = new float[16];
    public float[] remappedMatrix = new float[16];
    public float[] inclinationMatrix = new float[16];
    public float[] orientationAngles = new float[3];
    /**
     * These values are null until the first magnetic-field event arrives, and no orientation is
     * computed before then.
     */
    public float[] geomagneticValues = null;
    public float[] gravityValues = null;
    /**
     * -1 means no state has been set yet; after that the value is 0 or 1, as produced by
     * classifyTilt.
     */
    public int lastState = -1;
    public int currentState;
    public int lastSide = -1;
    public OrientationListener.Orientation orientation;
    public OrientationListener.OrientationCallback listener;

    /**
     * Applies hysteresis. From state 0 the roll must reach 60 degrees in magnitude to give 1,
     * while from state 1 a roll of 30 is enough to stay at 1. For example, an angle of 45 gives 0
     * from state 0 but 1 from state 1. Any other state returns -1.
     */
    public final int classifyTilt(int state, int angle) {
        int result = -1;
        if (state == 0) {
            if (Math.abs(angle) >= 60) {
                result = 1;
            } else {
                result = 0;
            }
        } else if (state == 1) {
            if (Math.abs(angle) >= 30) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                gravityValues = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagneticValues = event.values.clone();
                break;
            default: break;
        }

        if (geomagneticValues != null && gravityValues != null) {
            SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravityValues,
                    geomagneticValues);
            // Remapping the X and Z axes gives angles measured for a device held upright rather
            // than one lying flat.
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X,
                    SensorManager.AXIS_Z, remappedMatrix);
            SensorManager.getOrientation(remappedMatrix, orientationAngles);
            // getOrientation returns radians. The factor converts them to degrees and the cast
            // truncates, so 0.5 rad becomes 28.
            int pitch = (int) (orientationAngles[1] * 57.29577951308232);
            int roll = (int) (orientationAngles[2] * 57.29577951308232);

            // Ignore pitches outside the handled range.
            if (pitch < -10 || pitch > 80) {
                // Pitches below -10 or above 80 degrees end here, and no state is changed.
                return;
            }

            // Determine current state.
            if (lastState == -1) {
                // The first reading uses the 60-degree cut directly: a roll of 45 gives 0 and a
                // roll of -70 gives 1.
                currentState = Math.abs(roll) < 60 ? 0 : 1;
            } else {
                if (Math.abs(roll) < 90) {
                    currentState = classifyTilt(lastState, roll);
                } else {
                    // Past 90 degrees the roll is folded back by 90, keeping its sign, and it is
                    // classified from the opposite state with the result inverted. For example,
                    // with lastState 0 a roll of 120 folds to 30; classifyTilt(1, 30) is 1, so the
                    // state becomes 0.
                    roll = (roll >= 0 ? 1 : -1) * (Math.abs(roll) - 90);
                    int newState = lastState == 1 ? 0 : lastState == 0 ? 1 : -1;
                    currentState = classifyTilt(newState, roll) == 1 ? 0 : classifyTilt(newState, roll) == 0 ? 1 : -1;
                }
            }

            // If Change happens, then update the state.
            if (currentState != lastState) {
                // This code runs only on a state change, so moving between the two sides of the
                // same state doesn't notify the callback.
                if (currentState == 0) {
                    if (-30 <= roll && roll <= 30) {
                        // The portrait side is chosen from the roll, which may have been folded:
                        // within 30 degrees either way is normal, and anything else is reverse.
                        orientation = Orientation.PORTRAIT;
                        if (listener != null) {
                            listener.onOrientationChanged(orientation);
                        }
                        if (lastSide == 0) {
                            Timber.d("縦 + Normal: 右回り.");
                        } else {
                            Timber.d("縦 + Normal: 左回り.");
                        }
                        lastSide = 0;
                    } else {
                        orientation = Orientation.PORTRAIT_REVERSE;
                        if (listener != null) {
                            listener.onOrientationChanged(orientation);
                        }
                        if (lastSide == 0) {
                            Timber.d("縦 + Reverse: 左回り.");
                        } else {
                            Timber.d("縦 + Reverse: 右回り");
                        }
                        lastSide = 1;
                    }
                } else {
                    // In state 1, a positive roll means LANDSCAPE, and a zero or negative roll
                    // means LANDSCAPE_REVERSE.
                    if (roll > 0) {
                        orientation = Orientation.LANDSCAPE;
                        if (listener != null) {
                            listener.onOrientationChanged(orientation);
                        }
                        if (lastSide == 0) {
                            Timber.d("横 + Normal: 右回り.");
                        } else {
                            Timber.d("横 + Normal: 左回り.");
                        }
                        lastSide = 1;
                    } else {
                        orientation = Orientation.LANDSCAPE_REVERSE;
                        if (listener != null) {
                            listener.onOrientationChanged(orientation);
                        }
                        if (lastSide == 0) {
                            Timber.d("横 + Reverse: 左回り.");
                        } else {
                            Timber.d("横 + Reverse: 右回り.");
                        }
                        lastSide = 0;
                    }
                }
            }
            lastState = currentState;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
