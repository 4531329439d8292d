// Stand-in for the GalnoLix ArmRtc v2 client's shared EGL context (com.galnolix.armrtc.v2.rtc.EglBaseHolder,
// not served): one EglBase for the whole process.
package com.galnolix.armrtc.v2.rtc;

import org.webrtc.EglBase;

public final class EglBaseHolder {
    private static final EglBase EGL_BASE = new EglBase();

    private EglBaseHolder() {
    }

    public static EglBase get() {
        return EGL_BASE;
    }
}
