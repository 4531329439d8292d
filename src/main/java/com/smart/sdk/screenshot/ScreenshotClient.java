/*
 * Sends one screenshot request for a set of instances to an HTTP API and reports the outcome
 * through a ScreenshotCallback. requestScreenshots first validates the credentials and the
 * request. It then builds the URL from the host and the JSON body, and hands both to HttpKit. On
 * reply it checks the transport code, then the business code in the JSON, and finally parses the
 * data array into ScreenshotResult objects. Results and failures reach the callback through
 * runOnMainThread. The class keeps no state; all its members are static.
 */
package com.smart.sdk.screenshot;

import android.os.Handler;
import android.os.Looper;

import com.smart.sdk.HttpKit;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenshotClient {

    static final String SCREENSHOT_PATH = "/sdk/instance/screenshot";
    static final int DEFAULT_TIMEOUT_MS = 5000;
    /**
     * Upper bound on distinct instance numbers in one request, enforced by validateRequest.
     */
    static final int MAX_INSTANCE_COUNT = 1000;

    public static void requestScreenshots(final String openApiHost,
                                          String accessKey,
                                          String accessSecretKey,
                                          ScreenshotRequest request,
                                          final ScreenshotCallback callback) {
        // Without a callback there is nowhere to report, so nothing is sent.
        if (callback == null) {
            return;
        }
        // Validation runs before any URL or body is built, so invalid input never reaches the
        // network; its message goes to onFailure with ERROR_INVALID_ARGUMENT.
        final String validationMessage = validateRequest(accessKey, accessSecretKey, request);
        if (validationMessage != null) {
            notifyFailure(callback, ScreenshotCallback.ERROR_INVALID_ARGUMENT, validationMessage);
            return;
        }
        final String requestUrl;
        final String requestBody;
        // A bad host makes buildScreenshotUrl throw IllegalArgumentException, and the
        // RuntimeException branch reports it as ERROR_INVALID_ARGUMENT with that message.
        try {
            requestUrl = buildScreenshotUrl(openApiHost);
            requestBody = buildRequestBody(request);
        } catch (JSONException | RuntimeException e) {
            notifyFailure(callback, ScreenshotCallback.ERROR_INVALID_ARGUMENT, e.getMessage());
            return;
        }
        sendRequest(requestUrl, accessKey, accessSecretKey, requestBody,
                DEFAULT_TIMEOUT_MS, new HttpKit.ResponseCallback() {
                    @Override
                    public void onResult(int code, String response) {
                        // A nonzero code from HttpKit is passed through unchanged as the error
                        // code, with the response text as the message.
                        if (code != 0) {
                            notifyFailure(callback, code, response);
                            return;
                        }
                        try {
                            JSONObject root = new JSONObject(response);
                            // A missing or null code counts as an unreadable response, not as
                            // success, so such a reply never reaches the data parser.
                            if (!root.has("code") || root.isNull("code")) {
                                throw new JSONException("截图响应缺少业务状态码code");
                            }
                            int businessCode = root.getInt("code");
                            // A nonzero business code is forwarded with the reply's msg field, or
                            // an empty string if that field is absent.
                            if (businessCode != 0) {
                                notifyFailure(callback, businessCode, root.optString("msg", ""));
                                return;
                            }
                            // Parses the same text again. A missing data array or a bad item
                            // becomes ERROR_INVALID_RESPONSE through the catch below.
                            List<ScreenshotResult> screenshotResults = parseScreenshotResults(response);
                            notifySuccess(callback, screenshotResults);
                        } catch (JSONException e) {
                            notifyFailure(callback, ScreenshotCallback.ERROR_INVALID_RESPONSE,
                                    "截图响应解析失败: " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Pass-through to HttpKit.startRequest that returns its thread handle; requestScreenshots does
     * not keep the handle.
     */
    public static HttpKit.HttpRequestThread sendRequest(String requestUrl,
                                                        String accessKey,
                                                        String accessSecretKey,
                                                        String requestBody,
                                                        int timeoutMs,
                                                        HttpKit.ResponseCallback callback) {
        return HttpKit.startRequest(requestUrl, accessKey, accessSecretKey, requestBody, timeoutMs, callback);
    }

    /**
     * Returns the message of the first failed check, in order, or null when all checks pass.
     * Limits: 1 to 1000 non-blank instance numbers, quality 1–100, scale 1–5, rotation
     * 0/90/180/270, interval at least 200, expire at least 1000, and a non-null image type. A new
     * ScreenshotRequest passes every check except the instance set, which starts null.
     */
    static String validateRequest(String accessKey,
                                  String accessSecretKey,
                                  ScreenshotRequest request) {
        if (isBlank(accessKey)) {
            return "accessKey不能为空";
        }
        if (isBlank(accessSecretKey)) {
            return "accessSecretKey不能为空";
        }
        if (request == null) {
            return "ScreenshotRequest不能为空";
        }
        Set<String> instanceNos = request.getInstanceNos();
        if (instanceNos == null || instanceNos.isEmpty()) {
            return "实例编号集合不能为空";
        }
        if (instanceNos.size() > MAX_INSTANCE_COUNT) {
            return "实例编号数量不能超过" + MAX_INSTANCE_COUNT;
        }
        for (String instanceNo : instanceNos) {
            // Rejects null, empty and whitespace-only numbers; for example " " trims to empty and
            // fails here.
            if (isNullOrEmpty(instanceNo) || instanceNo.trim().isEmpty()) {
                return "实例编号不能为空";
            }
        }
        if (request.getPictureQuality() < 1 || request.getPictureQuality() > 100) {
            return "画质必须在1到100之间";
        }
        if (!isValidScale(request.getPictureScale())) {
            return "缩放比例必须为1、2、3、4或5";
        }
        if (!isValidRotation(request.getPictureRotate())) {
            return "旋转角度必须为0、90、180或270";
        }
        if (request.getIntervalTime() < 200) {
            return "自动截图间隔时间不能小于200毫秒";
        }
        if (request.getExpireTime() < 1000L) {
            return "自动截图超时时间不能小于1000毫秒";
        }
        if (request.getImgType() == null) {
            return "图片类型不能为空";
        }
        return null;
    }

    /**
     * Trims the host and strips every trailing slash, so a host ending in "//" loses both slashes
     * before the path is appended. The result must have an http or https scheme in any case, a
     * host, and no path, query or fragment, so a host followed by "/api" is rejected.
     */
    static String buildScreenshotUrl(String openApiHost) {
        if (openApiHost == null) {
            throw new IllegalArgumentException("openApiHost不能为空");
        }
        String normalizedHost = openApiHost.trim();
        while (normalizedHost.endsWith("/")) {
            normalizedHost = normalizedHost.substring(0, normalizedHost.length() - 1);
        }
        try {
            URI uri = new URI(normalizedHost);
            String scheme = uri.getScheme();
            boolean validScheme = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            if (!validScheme || isNullOrEmpty(uri.getHost())
                    || (uri.getPath() != null && !uri.getPath().isEmpty())
                    || uri.getQuery() != null || uri.getFragment() != null) {
                throw new IllegalArgumentException("openApiHost必须是有效的HTTP或HTTPS主机地址");
            }
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("openApiHost格式错误");
        }
        return normalizedHost + SCREENSHOT_PATH;
    }

    static String buildRequestBody(ScreenshotRequest request) throws JSONException {
        JSONObject root = new JSONObject();
        JSONArray instanceArray = new JSONArray();
        // The LinkedHashSet copy keeps the request's iteration order in the JSON array.
        for (String instanceNo : new LinkedHashSet<>(request.getInstanceNos())) {
            instanceArray.put(instanceNo);
        }
        root.put("instanceNos", instanceArray);
        root.put("pictureQuality", request.getPictureQuality());
        root.put("pictureScale", request.getPictureScale());
        root.put("pictureRotate", request.getPictureRotate());
        root.put("intervalTime", request.getIntervalTime());
        root.put("expireTime", request.getExpireTime());
        // Sends the constant's name, such as JPG, as text; validateRequest has already ensured
        // imgType is not null.
        root.put("imgType", request.getImgType().name());
        root.put("autoDirection", request.isAutoDirection());
        return root.toString();
    }

    /**
     * Needs a data array; an empty array yields an empty list. Each item needs a non-empty
     * instanceNo and picUrl, or the whole parse fails. The returned list cannot be modified.
     */
    static List<ScreenshotResult> parseScreenshotResults(String response) throws JSONException {
        if (isNullOrEmpty(response)) {
            throw new JSONException("响应内容为空");
        }
        JSONObject root = new JSONObject(response);
        JSONArray dataArray = root.getJSONArray("data");
        List<ScreenshotResult> results = new ArrayList<>(dataArray.length());
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject item = dataArray.getJSONObject(i);
            // JSON nulls are rejected before getString, so they cannot pass as string values.
            if (item.isNull("instanceNo") || item.isNull("picUrl")) {
                throw new JSONException("截图结果缺少instanceNo或picUrl");
            }
            String instanceNo = item.getString("instanceNo");
            String picUrl = item.getString("picUrl");
            if (isNullOrEmpty(instanceNo) || isNullOrEmpty(picUrl)) {
                throw new JSONException("截图结果缺少instanceNo或picUrl");
            }
            results.add(new ScreenshotResult(instanceNo, picUrl));
        }
        return Collections.unmodifiableList(results);
    }

    private static boolean isValidScale(int pictureScale) {
        return pictureScale >= 1 && pictureScale <= 5;
    }

    private static boolean isValidRotation(int pictureRotate) {
        return pictureRotate == 0 || pictureRotate == 90 || pictureRotate == 180 || pictureRotate == 270;
    }

    private static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static void notifySuccess(final ScreenshotCallback callback,
                                      final List<ScreenshotResult> results) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(results);
            }
        });
    }

    private static void notifyFailure(final ScreenshotCallback callback,
                                      final int errorCode,
                                      final String errorMsg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null message becomes "", so onFailure never receives null.
                callback.onFailure(errorCode, errorMsg == null ? "" : errorMsg);
            }
        });
    }

    /**
     * On the main thread the runnable runs at once, before this method returns; from any other
     * thread it is posted and runs later.
     */
    private static void runOnMainThread(Runnable runnable) {
        Looper mainLooper = Looper.getMainLooper();
        if (Looper.myLooper() == mainLooper) {
            runnable.run();
            return;
        }
        new Handler(mainLooper).post(runnable);
    }
}
