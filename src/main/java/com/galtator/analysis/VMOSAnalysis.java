/*
 * Collects analytics events in memory and uploads them in batches of up to 20 on one daemon
 * thread. reportEvent runs the config's interceptors and appends the event to a shared queue under
 * its lock. It asks for an upload whenever the queue size is a multiple of 20, and a fixed-delay
 * task and submitDataImmediately also trigger uploads. upload copies the head of the queue, sends
 * it through the config's uploader and removes those events only on success. getInstance returns
 * null until initialize has run.
 */
package com.galtator.analysis;

import android.content.Context;

import com.galtator.analysis.model.EventData;
import com.galtator.analysis.model.UploadResult;
import com.galtator.analysis.utils.EventLog;
import com.galtator.analysis.utils.ReportDataSerializer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 自研埋点 SDK：事件经拦截器后入队，在后台线程分批上传。
 * 每隔 uploadIntervalMinutes 分钟、队列每攒满 BATCH_SIZE 条或 submitDataImmediately 时上传一批；
 * 上传失败的事件留在队列里，下次再传。关闭埋点后不再入队。
 */
public class VMOSAnalysis {
    private static final int BATCH_SIZE = 20;
    private static volatile VMOSAnalysis instance;

    private final String appId;
    private final String channel;
    private final AnalysisConfig config;
    private final LinkedList<EventData> queue = new LinkedList<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "VMOSAnalysis");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean analysisEnable = true;

    private VMOSAnalysis(String appId, String channel, int uploadIntervalMinutes, AnalysisConfig config) {
        this.appId = appId;
        this.channel = channel;
        this.config = config;
        // Intervals below one minute are raised to one, so 0 becomes 1. The first run comes one
        // interval after construction.
        long interval = Math.max(1, uploadIntervalMinutes);
        executor.scheduleWithFixedDelay(this::upload, interval, interval, TimeUnit.MINUTES);
    }

    /**
     * @param appId   上报时的应用标识（请求头 appId）
     * @param channel 渠道，随每批事件上报
     */
    public static synchronized void initialize(Context app, String appId, String channel, int uploadIntervalMinutes,
                                               boolean isMainProcess, AnalysisConfig config) {
        // Later calls are ignored, including their config and channel.
        if (instance == null) {
            instance = new VMOSAnalysis(appId, channel, uploadIntervalMinutes, config);
            EventLog.d("initialize " + appId + " channel " + channel + " mainProcess " + isMainProcess);
        }
    }

    public static VMOSAnalysis getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public VMOSAnalysis setLogEnable(boolean enable) {
        EventLog.setEnable(enable);
        return this;
    }

    public VMOSAnalysis setDebug(boolean debug) {
        config.setDebug(debug);
        return this;
    }

    public VMOSAnalysis setAnalysisEnable(boolean enable) {
        analysisEnable = enable;
        return this;
    }

    public void reportEvent(String eventId, Map<String, String> params) {
        if (!analysisEnable) {
            return;
        }
        // EventData copies the params, so interceptors change this event's own map and not the
        // caller's.
        EventData eventData = new EventData(eventId, params);
        for (AnalysisConfig.EventDataInterceptor interceptor : config.getEventDataInterceptors()) {
            interceptor.intercept(eventData);
        }
        int size;
        synchronized (queue) {
            queue.add(eventData);
            size = queue.size();
        }
        EventLog.d("event " + eventId + " queued, " + size + " waiting");
        // The test uses the size right after this add, so the 20th, 40th and later multiples each
        // trigger an upload. A queue left at 23 by a failed upload waits for the timer or for size
        // 40.
        if (size % BATCH_SIZE == 0) {
            executor.execute(this::upload);
        }
    }

    /**
     * 立即在后台上传队列中的事件
     */
    public void submitDataImmediately() {
        executor.execute(this::upload);
    }

    /**
     * 只在 executor 线程上运行，所以队头这一批在上传期间不会被别处取走
     */
    private void upload() {
        List<EventData> batch;
        synchronized (queue) {
            // The copy keeps the batch stable while the lock is released for the network call.
            // Other threads only append at the tail, so the head still holds these events
            // afterwards.
            batch = new ArrayList<>(queue.subList(0, Math.min(queue.size(), BATCH_SIZE)));
        }
        if (batch.isEmpty()) {
            return;
        }
        ReportDataSerializer serializer = new ReportDataSerializer(appId, channel, batch, config.getReportHeader());
        UploadResult result = config.getNetworkUpload().doUpload(config, serializer);
        // A null or error result leaves the queue untouched, and the same events are retried on
        // the next trigger.
        if (result == null || !result.isSuccess()) {
            return;
        }
        synchronized (queue) {
            // Removes exactly the uploaded count from the head, so events added during the upload
            // stay.
            queue.subList(0, batch.size()).clear();
            // A backlog of a full batch or more drains through successive uploads without waiting
            // for the timer.
            if (queue.size() >= BATCH_SIZE) {
                executor.execute(this::upload);
            }
        }
    }
}
