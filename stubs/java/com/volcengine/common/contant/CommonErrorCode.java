// Stand-in for the Volcano SDK's error codes (com.volcengine.common.contant.CommonErrorCode, not
// served): code and message of the config-platform failures.
package com.volcengine.common.contant;

import android.util.Pair;

public final class CommonErrorCode {
    public static final Pair<Integer, String> ERROR_CONFIG_PLATFORM_AUTH_FAILED =
            new Pair<>(60001, "config platform auth failed");
    public static final Pair<Integer, String> ERROR_CONFIG_PLATFORM_REQUEST_AUTH_FAILED =
            new Pair<>(60002, "config platform auth request failed");

    private CommonErrorCode() {
    }
}
