/*
 * Starts a named Firebase Performance trace; callers stop the returned Trace.
 */
package app.tracking

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

fun startTrace(name: String): Trace {
    return FirebasePerformance.startTrace(name)
}
