// Stand-in for the Baidu ARM-VM play SDK's com.nortetec.base.SWPlayInfo (not on Maven Central): the
// video levels a player offers, as the values it passes to setStreamConfig.
package com.nortetec.base;

public final class SWPlayInfo {
    public static final class VideoLevel {
        public final int encodeType;
        public final int width;
        public final int height;
        public final int maxFps;
        public final int gop;
        public final int bitrate;
        public final int quality;
        public final int videoQuality;

        public VideoLevel(int encodeType, int width, int height, int maxFps, int gop, int bitrate, int quality, int videoQuality) {
            this.encodeType = encodeType;
            this.width = width;
            this.height = height;
            this.maxFps = maxFps;
            this.gop = gop;
            this.bitrate = bitrate;
            this.quality = quality;
            this.videoQuality = videoQuality;
        }

        public int getWidth() { return width; }

        public int getHeight() { return height; }

        public int getMaxFps() { return maxFps; }

        public int getBitrate() { return bitrate; }

        public int getVideoQuality() { return videoQuality; }
    }
}
