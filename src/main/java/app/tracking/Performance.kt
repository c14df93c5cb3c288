package app.tracking

import com.google.firebase.perf.internal.GaugeManager
import com.google.firebase.perf.metrics.Trace

fun startTrace(name: String): Trace {
    // The returned trace is already started; the caller must call stop() to finish it.
    return Trace(name, b.e.b.r.g.d_2.a(), b.e.b.r.k.a_2(), b.e.b.r.g.a_2.a(), GaugeManager.getInstance()).apply {
        start()
    }
}
