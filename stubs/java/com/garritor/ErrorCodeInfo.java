// Stand-in for the LingYi SDK's telemetry report part (com.garritor.ErrorCodeInfo, not served): StatsReport
// re-reads its text as a JSON object.
package com.garritor;

public class ErrorCodeInfo {
    @Override
    public String toString() {
        return "{}";
    }
}
