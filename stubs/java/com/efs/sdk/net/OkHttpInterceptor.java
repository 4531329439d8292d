// Stand-in for Umeng APM's network monitor interceptor (com.umeng.umsdk:apm, left out with its native
// crash SDK, see com.uc.crashsdk.export.CrashApi): passes each request on unchanged.
package com.efs.sdk.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class OkHttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
