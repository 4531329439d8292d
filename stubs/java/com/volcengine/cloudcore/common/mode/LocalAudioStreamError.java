// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): error of the local audio stream sent to the pod.
package com.volcengine.cloudcore.common.mode;

public enum LocalAudioStreamError { OK, FAILURE, DEVICE_NO_PERMISSION }
