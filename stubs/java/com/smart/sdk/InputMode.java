// Stand-in for the LingYi cloud-phone SDK's input modes (com.smart.sdk, not served): typing on the
// cloud phone's own keyboard or on this device's keyboard.
package com.smart.sdk;

public enum InputMode {
    UseCloudKeyboard,
    UseRealityKeyboard
}
