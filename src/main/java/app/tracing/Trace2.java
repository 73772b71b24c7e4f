/*
 * Thin wrappers over android.os.Trace; each beginTrace needs a matching endTrace on the same
 * thread.
 */
package app.tracing;

import android.os.Trace;

public abstract class Trace2 {
    public static void endTrace () {
        Trace.endSection();
    }

    public static void beginTrace (String trace) {
        Trace.beginSection(trace);
    }

}
