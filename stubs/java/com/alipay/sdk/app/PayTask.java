// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (a payment SDK that Maven Central does
// not serve). No payment sheet opens and nothing is paid: every payment answers resultStatus
// "6001" (cancelled by the user), unless a test sets resultStatus to another answer first.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The resultStatus every payment answers; only a test sets it (e.g. "9000", paid). */
    public static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
