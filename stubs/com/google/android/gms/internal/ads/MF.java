// Stand-in for the ads SDK's pooled codec input request that MessageHandler type 1 queues: buffer index,
// size, crypto info, presentation time and flags.
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;

public final class MF {
    public int a;
    public int b;
    public MediaCodec.CryptoInfo c;
    public long d;
    public int e;
}
