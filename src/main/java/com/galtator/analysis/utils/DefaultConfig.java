/*
 * Supplies an AnalysisConfig that uploads through OkHttpUploadImpl and sends the app's package
 * name as its only header. The uploader is created on the first request and reused after that.
 */
package com.galtator.analysis.utils;

import android.content.Context;

import com.galtator.analysis.AnalysisConfig;
import com.galtator.analysis.OkHttpUploadImpl;
import com.galtator.analysis.network.INetworkUpload;

import java.util.Collections;
import java.util.Map;

/**
 * 默认配置：OkHttp 上传，请求头带上应用包名
 */
public class DefaultConfig extends AnalysisConfig {
    private final Context context;
    private INetworkUpload upload;

    public DefaultConfig(Context context) {
        // Keeps the application context, so holding this config does not hold an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized INetworkUpload getNetworkUpload() {
        if (upload == null) {
            upload = new OkHttpUploadImpl();
        }
        return upload;
    }

    @Override
    public Map<String, String> getReportHeader() {
        return Collections.singletonMap("packageName", context.getPackageName());
    }
}
