package app.preview.ui

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import kotlin.math.abs

abstract class ShakeListener : SensorEventListener {

    private val minTimeBetweenShakesMillis = 500
    private val requiredShakesCount = 2
    private val gravityThreshold = 25f

    private var lastShakeTime: Long = 0
    private var gravity: FloatArray? = null
    private var shakesCount = 0

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    /**
     * A shake fires on the third strong reading, with at most 500 ms between consecutive strong
     * readings; every strong reading after that fires again.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val currentTime = System.currentTimeMillis()

        // Reset the shake count when it's too late
        if (currentTime - lastShakeTime > minTimeBetweenShakesMillis) {
            shakesCount = 0
        }

        val sensor = event.sensor
        // Only accelerometer events update the values; other sensors reuse the last reading.
        if (sensor.type == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone()
        }

        gravity?.let {
            val gX = abs(it[0])
            val gY = abs(it[1])
            val gZ = abs(it[2])

            // Sum of absolute axes in m/s²; at rest it is about 9.8, so passing 25 needs real
            // motion.
            val force = gX + gY + gZ

            if (force > gravityThreshold) {
                lastShakeTime = currentTime

                // Check if device was shaken enough times
                if (shakesCount >= requiredShakesCount) {
                    onShake()
                } else {
                    shakesCount++
                }
            }
        }
    }

    abstract fun onShake()
}
