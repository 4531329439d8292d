// Stand-in for the vivo push SDK's com.vivo.push.util.VivoPushException (the SDK is not on Maven Central).
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
