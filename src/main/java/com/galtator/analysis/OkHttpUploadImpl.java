/*
 * Uploads one serialized report batch to the configured server with OkHttp and turns the outcome
 * into an UploadResult. doUpload takes the body bytes, MIME type and extra headers from the
 * serializer, adds an appId header, and blocks on the request using the one client built in the
 * constructor. It returns Success only for a 2xx response; any other response or any exception
 * becomes Error.
 */
package com.galtator.analysis;

import com.galtator.analysis.model.UploadResult;
import com.galtator.analysis.network.INetworkUpload;
import com.galtator.analysis.utils.EventLog;
import com.galtator.analysis.utils.ReportDataSerializer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *  网络上传
 */
public class OkHttpUploadImpl implements INetworkUpload {
    private OkHttpClient mClient;

    public OkHttpUploadImpl() {
        try {
            // Each phase and the whole call are capped at 30 seconds; if building throws, the
            // exception is only logged and mClient stays null.
            mClient = new OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
        } catch (Exception e) {
            EventLog.e(e);
        }
    }

    @Override
    public UploadResult doUpload(AnalysisConfig config, ReportDataSerializer serializer) {
        // Read outside the try, so an exception from getEvents propagates instead of becoming an
        // Error result.
        List events = serializer.getEvents();
        try {
            byte[] reportBinaryData = serializer.getReportBinaryData();
            RequestBody body = RequestBody.create(MediaType.get(serializer.getMimeType()), reportBinaryData);
            Request.Builder builder = new Request.Builder().url(config.getReportServerUrl()).post(body);
            Map<String, String> headers = serializer.getReportHeader();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }

            // header() replaces a same-named header, so this appId overrides one supplied by the
            // serializer.
            builder.header("appId", VMOSAnalysis.getInstance().getAppId());
            try (Response response = mClient.newCall(builder.build()).execute()) {
                if (response.isSuccessful()) {
                    EventLog.d("upload success " + events.size() + " " + System.currentTimeMillis());
                    return new UploadResult(UploadResult.ResultStatus.Success);
                } else {
                    EventLog.e("upload exception, http code:" + response.code());
                    return new UploadResult(UploadResult.ResultStatus.Error);
                }

            }
        } catch (Exception e) {
            EventLog.e("upload error", e);
            return new UploadResult(UploadResult.ResultStatus.Error);
        }
    }

}
