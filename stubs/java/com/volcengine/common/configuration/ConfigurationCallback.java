// Stand-in for the Volcano SDK's config-platform callback
// (com.volcengine.common.configuration.ConfigurationCallback, not served): the auth token with the
// match URL to fetch next, or an error code and message.
package com.volcengine.common.configuration;

public interface ConfigurationCallback {
    void onSuccess(String matchUrl, String token, ConfigurationPlatform.RequestParams params, int step);

    void onResponse(int code, String message);
}
