// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): state of the local audio stream sent to the pod.
package com.volcengine.cloudcore.common.mode;

public enum LocalAudioStreamState { STOPPED, RECORDING, SENDING, FAILED }
