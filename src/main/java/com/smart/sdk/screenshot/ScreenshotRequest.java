/*
 * Mutable settings for one screenshot request, read by ScreenshotClient when it validates the
 * request and builds the JSON body. Every setting except the instance set has a default that
 * passes validation. The instance set starts null and must be supplied.
 */
package com.smart.sdk.screenshot;

import java.util.LinkedHashSet;
import java.util.Set;

public class ScreenshotRequest {
    public static final int DEFAULT_PICTURE_QUALITY = 25;

    public static final int DEFAULT_PICTURE_SCALE = 1;

    public static final int DEFAULT_PICTURE_ROTATE = 0;

    public static final int DEFAULT_INTERVAL_TIME = 5000;

    /**
     * 172,800,000 ms is 48 hours: 48 × 3,600,000.
     */
    public static final long DEFAULT_EXPIRE_TIME = 172_800_000L;


    private Set<String> instanceNos;
    private int pictureQuality = DEFAULT_PICTURE_QUALITY;
    private int pictureScale = DEFAULT_PICTURE_SCALE;
    private int pictureRotate = DEFAULT_PICTURE_ROTATE;
    private int intervalTime = DEFAULT_INTERVAL_TIME;
    private long expireTime = DEFAULT_EXPIRE_TIME;
    private ScreenshotImageType imgType = ScreenshotImageType.JPG;
    private boolean autoDirection = false;

    public long getExpireTime() {
        return expireTime;
    }

    public ScreenshotImageType getImgType() {
        return imgType;
    }

    /**
     * Returns the internal set itself, so changes made through it alter the request.
     */
    public Set<String> getInstanceNos() {
        return instanceNos;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public int getPictureQuality() {
        return pictureQuality;
    }

    public int getPictureRotate() {
        return pictureRotate;
    }

    public int getPictureScale() {
        return pictureScale;
    }

    public boolean isAutoDirection() {
        return autoDirection;
    }

    public void setAutoDirection(boolean autoDirection) {
        this.autoDirection = autoDirection;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Null is accepted here, but validateRequest rejects it.
     */
    public void setImgType(ScreenshotImageType imgType) {
        this.imgType = imgType;
    }

    /**
     * Copies into a LinkedHashSet, so later changes to the caller's set do not affect the request,
     * and the caller's iteration order is kept. Null stays null and fails validation.
     */
    public void setInstanceNos(Set<String> instanceNos) {
        this.instanceNos = instanceNos == null ? null : new LinkedHashSet<>(instanceNos);
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setPictureQuality(int pictureQuality) {
        this.pictureQuality = pictureQuality;
    }

    public void setPictureRotate(int pictureRotate) {
        this.pictureRotate = pictureRotate;
    }

    public void setPictureScale(int pictureScale) {
        this.pictureScale = pictureScale;
    }
}
