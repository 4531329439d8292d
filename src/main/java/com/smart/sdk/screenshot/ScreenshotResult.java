/*
 * Immutable pair of an instance number and its screenshot URL, built by ScreenshotClient from each
 * item of the reply.
 */
package com.smart.sdk.screenshot;

public class ScreenshotResult {

    private final String instanceNo;

    private final String picUrl;

    public ScreenshotResult(String instanceNo, String picUrl) {
        this.instanceNo = instanceNo;
        this.picUrl = picUrl;
    }

    public String getInstanceNo() {
        return instanceNo;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
