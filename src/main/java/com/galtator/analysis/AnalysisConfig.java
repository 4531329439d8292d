/*
 * Holds the analytics settings that VMOSAnalysis reads: a release and a debug report URL, an
 * ordered list of interceptors run on each event before it is queued, and the upload and header
 * hooks a subclass supplies. setDebug is package-private, so the debug switch is flipped through
 * VMOSAnalysis.setDebug.
 */
package com.galtator.analysis;

import com.galtator.analysis.model.EventData;
import com.galtator.analysis.network.INetworkUpload;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 埋点配置：上报地址（正式/调试）、事件拦截器、上传实现与请求头
 */
public abstract class AnalysisConfig {

    /**
     * 事件入队前调用，可增改 eventData 的参数
     */
    public interface EventDataInterceptor {
        void intercept(EventData eventData);
    }

    /**
     * Copy-on-write, so iterating the interceptors on a reporting thread is not disturbed by a
     * concurrent add.
     */
    private final List<EventDataInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private String reportServerUrl;
    private String debugReportServerUrl;
    private volatile boolean debug;

    public AnalysisConfig addEventDataInterceptor(EventDataInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public AnalysisConfig setReportServerUrl(String url) {
        reportServerUrl = url;
        return this;
    }

    public AnalysisConfig setDebugReportServerUrl(String url) {
        debugReportServerUrl = url;
        return this;
    }

    void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 调试模式下用调试地址
     */
    public String getReportServerUrl() {
        // In debug mode with no debug URL set, this falls back to the release URL.
        return debug && debugReportServerUrl != null ? debugReportServerUrl : reportServerUrl;
    }

    List<EventDataInterceptor> getEventDataInterceptors() {
        return interceptors;
    }

    public abstract INetworkUpload getNetworkUpload();

    public abstract Map<String, String> getReportHeader();
}
