// Stand-in for the LingYi cloud-phone SDK's video level (com.smart.sdk.VideoParam, not served): one
// entry of the "videoLevels" parameter.
package com.smart.sdk;

public class VideoParam {
    private int width;
    private int height;
    private int fps;
    private int bitrate;
    private int quality;

    public VideoParam(int width, int height, int fps, int bitrate, int quality) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
        this.quality = quality;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getQuality() {
        return quality;
    }
}
