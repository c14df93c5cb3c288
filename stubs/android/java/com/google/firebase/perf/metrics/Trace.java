/*
 * Stand-in for Firebase Performance's trace (see FirebasePerformance): measures its duration and
 * keeps its metrics in memory, and writes them to the device log when stopped.
 */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Trace {

    private final String name;
    private final Map<String, Long> metrics = new HashMap<>();
    private long startTime;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.i("Performance", name + " " + (SystemClock.elapsedRealtime() - startTime) + " ms " + metrics);
    }

    public void putMetric(String metricName, long value) {
        metrics.put(metricName, value);
    }
}
