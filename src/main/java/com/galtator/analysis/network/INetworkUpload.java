/*
 * Defines the upload hook, which sends a serialized batch under the given config and returns the
 * result.
 */
package com.galtator.analysis.network;

import com.galtator.analysis.AnalysisConfig;
import com.galtator.analysis.model.UploadResult;
import com.galtator.analysis.utils.ReportDataSerializer;

/**
 * 把一批事件发到上报服务器
 */
public interface INetworkUpload {
    UploadResult doUpload(AnalysisConfig config, ReportDataSerializer serializer);
}
