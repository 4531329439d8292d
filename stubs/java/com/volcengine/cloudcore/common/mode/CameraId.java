// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): the local camera the pod asks for.
package com.volcengine.cloudcore.common.mode;

public enum CameraId { FRONT, BACK }
