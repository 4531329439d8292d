/*
 * Wraps the outcome of one upload as Success or Error. VMOSAnalysis checks isSuccess before
 * dropping the batch from its queue.
 */
package com.galtator.analysis.model;

/**
 * 一次上传的结果
 */
public class UploadResult {
    public enum ResultStatus {
        Success, Error
    }

    private final ResultStatus status;

    public UploadResult(ResultStatus status) {
        this.status = status;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == ResultStatus.Success;
    }
}
