/*
 * Receives a screenshot request's outcome; the constants are local codes for bad arguments and
 * unreadable responses.
 */
package com.smart.sdk.screenshot;

import java.util.List;

public interface ScreenshotCallback {

    int ERROR_INVALID_ARGUMENT = -101;
    int ERROR_INVALID_RESPONSE = -102;

    void onSuccess(List<ScreenshotResult> results);

    void onFailure(int errorCode, String errorMsg);
}
