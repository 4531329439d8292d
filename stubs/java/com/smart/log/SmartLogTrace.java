// Stand-in for the LingYi cloud-phone SDK's timing trace (com.smart.log.SmartLogTrace, not served):
// keeps the last time recorded.
package com.smart.log;

public final class SmartLogTrace {
    private static long lastTime;

    private SmartLogTrace() {
    }

    public static void recordTime(long time) {
        lastTime = time;
    }
}
