/*
 * Implements SdkApi with a fixed version string and one SdkContextImpl, built at construction and
 * returned by every getContext call; init does nothing.
 */
package com.garritor;

public class SdkEngine implements SdkApi {

    public static String version = "2.0.99";

    private final SdkContext context;

    public SdkEngine() {
        this.context = new SdkContextImpl();
        new StatsTracker();
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void init() {
    }

    @Override
    public SdkContext getContext() {
        return this.context;
    }
}
