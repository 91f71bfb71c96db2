// Stand-in for the ads SDK's asynchronous codec feeder that MessageHandler type 1 serves: the codec (w),
// the first error (z), the flush signal (A), the request pool (C) and the secure-queueing lock (D).
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;
import android.os.ConditionVariable;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

public final class NF {
    public static final ArrayDeque C = new ArrayDeque();
    public static final Object D = new Object();
    public MediaCodec w;
    public final AtomicReference z = new AtomicReference();
    public final Signal A = new Signal();

    public static final class Signal {
        public final ConditionVariable condition = new ConditionVariable();

        public void d() {
            condition.open();
        }
    }
}
