// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): a pod rotation and the screen orientation it means.
package com.volcengine.androidcloud.common.pod;

import android.content.res.Configuration;

public enum Rotation {
    PORTRAIT(0, Configuration.ORIENTATION_PORTRAIT),
    LANDSCAPE(90, Configuration.ORIENTATION_LANDSCAPE),
    REVERSE_PORTRAIT(180, Configuration.ORIENTATION_PORTRAIT),
    REVERSE_LANDSCAPE(270, Configuration.ORIENTATION_LANDSCAPE);

    public final int degrees;
    public final int orientation;

    Rotation(int degrees, int orientation) {
        this.degrees = degrees;
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public static Rotation from(int degrees) {
        for (Rotation r : values()) {
            if (r.degrees == ((degrees % 360) + 360) % 360) return r;
        }
        return PORTRAIT;
    }
}
