/*
 * Stand-in for Firebase Performance Monitoring, a cloud service that can't run here (the served
 * version lacks what the app calls, and it needs Google's servers). Traces measure locally.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    /** A new trace with the given name, already started. */
    public static Trace startTrace(String name) {
        Trace trace = new Trace(name);
        trace.start();
        return trace;
    }
}
