/*
 * Holds one analytics event: its id, a mutable copy of the given params (empty when null) and its
 * creation time in epoch milliseconds. Interceptors edit the map returned by getParams.
 */
package com.galtator.analysis.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条埋点事件：事件名、参数与发生时间。拦截器可在入队前修改参数。
 */
public class EventData {
    private final String eventId;
    private final Map<String, String> params;
    private final long time;

    public EventData(String eventId, Map<String, String> params) {
        this.eventId = eventId;
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
        this.time = System.currentTimeMillis();
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public long getTime() {
        return time;
    }
}
