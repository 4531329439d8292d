// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): the pod's screen rotation in degrees.
package com.volcengine.androidcloud.common.model;

public class RotationState {
    public final int rotation;

    public RotationState(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }
}
