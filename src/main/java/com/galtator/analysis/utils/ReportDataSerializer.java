/*
 * Turns a batch of events into the JSON request body and carries the headers and content type an
 * uploader needs. Nothing is serialized until getReportBinaryData is called.
 */
package com.galtator.analysis.utils;

import com.galtator.analysis.model.EventData;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把一批事件写成上报请求体：JSON {"appId", "channel", "events": [{"eventId", "time", "params"}]}
 */
public class ReportDataSerializer {
    private final String appId;
    private final String channel;
    private final List<EventData> events;
    private final Map<String, String> header;

    public ReportDataSerializer(String appId, String channel, List<EventData> events, Map<String, String> header) {
        this.appId = appId;
        this.channel = channel;
        this.events = events;
        this.header = header;
    }

    public List<EventData> getEvents() {
        return events;
    }

    public byte[] getReportBinaryData() {
        // A LinkedHashMap keeps appId, channel and events in that order in the JSON.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("appId", appId);
        body.put("channel", channel);
        body.put("events", events);
        // Gson writes each event from its fields, giving eventId, params and time. The bytes are
        // UTF-8 to match the declared charset.
        return new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    public String getMimeType() {
        return "application/json; charset=utf-8";
    }

    public Map<String, String> getReportHeader() {
        return header;
    }
}
