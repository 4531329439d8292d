package com.volcengine.common.configuration;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A java object containing init config from the configuration platform.
 */
public class InitConfig {
    @Keep
    public Integer monitor_provider;

    @Keep
    public List<Integer> key_code_whitelist;
}
