// Stand-in for the Volcano SDK's context (com.volcengine.common.SDKContext, not served): its monitor
// service keeps the events reported, in order.
package com.volcengine.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SDKContext {
    private static final MonitorService MONITOR = new MonitorService();

    private SDKContext() {
    }

    public static MonitorService getMonitorService() {
        return MONITOR;
    }

    public static class MonitorService {
        public final List<String> events = new ArrayList<>();

        public synchronized void reportCategory(String event, Map<String, Object> params) {
            events.add(event + " " + params);
        }

        public synchronized void reportOnlyEvent(String event) {
            events.add(event);
        }
    }
}
