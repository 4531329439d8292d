/*
 * Reports session diagnostics to remote endpoints: statistics records, log files and QoS samples,
 * using static state that every method shares. init must run first. It stores the application
 * context, picks the hosts, and gets an access key and secret either from a same-day
 * SharedPreferences cache or from a token request, then fetches the log-upload and QoS
 * configurations with them. fetchLogReportConfig writes the log-upload config, XOR-masked and
 * hex-encoded, as the first line of a new session log file, and uploadLogFiles later reads that
 * line back from each file to send it. Most network work is queued on one single-thread executor,
 * while stat posts and file uploads each run on a new thread.
 */
package com.garritor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.smart.log.LogFileWriter;
import com.smart.log.SmartLog;
import com.smart.log.SmartLogTrace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志文件、统计数据与QoS信息上报
 */
public class LogUploadHelper {
    /**
     * Gives each session log file name a millisecond timestamp prefix, so files created in
     * different milliseconds get different names.
     */
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
    /**
     * Default stats base URL; init, refreshStatInfo and collectStatData replace it with
     * SessionState2.getChannelId() whenever that is non-empty.
     */
    private static String statHost = "https://stat.garritor.com";
    /**
     * Base for the IP lookup and the DNS probe; init replaces it with SessionState2.getAppId()
     * when that is non-empty.
     */
    private static String sdkHost = "https://sdkapi.garritor.com";
    /**
     * Name of the file created by the latest fetchLogReportConfig that reached the upload config;
     * uploadLogFiles sends it only while hasErrorReport is set.
     */
    private static String logFileName;
    /**
     * Directory scanned by uploadLogFiles; set only when fetchLogReportConfig writes a log file,
     * so uploads return at once until then.
     */
    private static String logDir;

    /**
     * Key and secret used to sign the stats requests; sendStatData skips sending when both are
     * empty.
     */
    private static String accessKey;
    private static String accessSecret;
    /**
     * Instance number copied into every QoS sample; set by fetchQosReportConfig before its request
     * is queued.
     */
    private static String instanceNo;
    /**
     * Re-entry guard for uploadLogFiles, reset in its finally block.
     */
    private static Boolean uploading;
    /**
     * Set by sendStatData for error-type records; makes uploadLogFiles include the current session
     * log file.
     */
    private static Boolean hasErrorReport;
    /**
     * Holds the application context rather than the caller's, for SharedPreferences and the DNS
     * server lookup.
     */
    private static Context context;
    /**
     * One worker thread: tasks queued here run one at a time in submission order, so the queued
     * config fetches and QoS tasks never overlap each other.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Current QoS settings, replaced on each response from fetchQosReportConfig; reportQos drops
     * samples while reporting is off or no URL is set.
     */
    private static QosConfig qosConfig = new QosConfig();
    /**
     * Unsent QoS samples, oldest first, capped at 100 by reportQos.
     */
    private static final List<JSONObject> pendingQosReports = new ArrayList<>();
    /**
     * Loopback placeholder until reportIpLocation learns the address; an empty value from the
     * server keeps the previous one.
     */
    private static String clientIp = "127.0.0.1";
    private static String operator = "";
    /**
     * Empty means unknown; reportQos leaves pushServerIp and idcServerNodeNo out of a sample while
     * they are empty.
     */
    private static String pushServerIp = "";
    private static String idcServerNodeNo = "";

    static {
        // The Boolean wrappers start as false, so the unboxing check in uploadLogFiles never meets
        // null.
        uploading = false;
        hasErrorReport = false;
    }

    // 删除已缓存的用于分析接口AK/AS
    static void clearAuthInfo() {
        clearAuthCache();
    }

    // 清理缓存的AK/AS
    private static void clearAuthCache() {
        // Without a context, which happens before init, nothing is cleared.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("LOG_AUTH_INFO", Context.MODE_PRIVATE);
            if (preferences != null) {
                SmartLog.i("LogUploadHelper", "clean log auth info from cache");
                // Blanking the date and key makes loadAuthCache's checks fail, so the next init
                // asks for a fresh token.
                preferences.edit().putString("TIME", "").apply();
                preferences.edit().putString("AK", "").apply();
                preferences.edit().putString("AS", "as").apply();
            }
        }
    }

    /**
     * 初始化并收集统计信息
     */
    public static void refreshStatInfo() {
        // Same channel-id override as in init, so the host can change between calls.
        String logUploadHost = SessionState2.getChannelId();
        if (logUploadHost != null && !logUploadHost.isEmpty()) {
            statHost = logUploadHost;
        }

        // Fills the shared CollectRequest singleton with a network-state record;
        // reportStatInfoAsync then sends a clone of it.
        CollectRequest.getInstance().setMetricType(CollectRequest.MetricType.STAT_INFO);
        CollectRequest.getInstance().setCollectTime(System.currentTimeMillis());
        CollectRequest.getInstance().setCollectType(CollectRequest.CollectType.NET_STATE);
        CollectRequest.getInstance().setBusinessType(CollectRequest.BusinessType.CLOUD_PHONE);
        CollectRequest.getInstance().getData().setSessionId(SessionState2.getDeviceId());
        CollectRequest.getInstance().getData().setInstanceNo(SessionState2.getUserId());
        CollectRequest.getInstance().getData().setWsNetState(SessionState2.getStreamList());
        CollectRequest.getInstance().getData().setUdpNetState(SessionState2.getStreams());

        // A new random ticket on every refresh, so each network-state record carries its own
        // ticket.
        CollectRequest.getInstance().getData().setClientTicket(UUID.randomUUID().toString());
        CollectRequest.getInstance().getOsInfo().setNetwork(NetworkInfo.getNetworkType());
        String ssid = NetworkInfo.getOperatorName(ConnectionMode.current);
        CollectRequest.getInstance().getOsInfo().setSdkConfig(SdkConfig.getConfigInfo());
        CollectRequest.getInstance().getOsInfo().setOperator(new String(ssid.getBytes(), StandardCharsets.UTF_8));
    }

    /**
     * 从服务器查询客户端IP与运营商信息
     */
    public static void reportIpLocation() {
        // Runs on the shared executor so the HTTP call stays off the caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String url;
                try {
                    // A malformed base URL is logged and the lookup is skipped, leaving clientIp
                    // and operator unchanged.
                    url = buildUrl(sdkHost, "/sdk/analysis/ip");
                } catch (IllegalArgumentException error) {
                    SmartLog.e("LogUploadHelper", "invalid ip location url: " + error.getMessage());
                    return;
                }
                HttpClient.HttpResponse response = HttpClient.get(url, null, null);
                // Needs code 0 and a body; any other response changes nothing.
                if (response != null && response.getCode() == 0 && response.getResult() != null) {
                    try {
                        JSONObject root = new JSONObject(response.getResult());
                        JSONObject data = root.optJSONObject("data");
                        if (data != null) {
                            // An empty clientIp keeps the previous address, but operator is
                            // overwritten even with an empty value.
                            String ip = data.optString("clientIp", "");
                            if (!ip.isEmpty()) {
                                clientIp = ip;
                            }
                            operator = data.optString("operator", "");
                        }
                        SmartLog.d("LogUploadHelper", "client ip=" + clientIp + ", operator=" + operator);
                    } catch (Exception error) {
                        SmartLog.e("LogUploadHelper", "parse ip location err : " + error);
                    }
                }
            }
        });
    }

    //读取缓存
    private static boolean loadAuthCache() {
        // Returns true only when init has stored a context and the cache holds a non-empty key and
        // secret stamped with today's local date.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("LOG_AUTH_INFO", Context.MODE_PRIVATE);
            if (preferences != null) {
                // Day granularity: credentials cached late in the evening are refused after local
                // midnight.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = format.format(new Date());
                String cachedDate = preferences.getString("TIME", "");
                String cachedAK = preferences.getString("AK", "");
                String cachedAS = preferences.getString("AS", "");

                if (currentDate.equals(cachedDate) && !"".equals(cachedAK) && !"".equals(cachedAS)) {
                    accessKey = cachedAK;
                    accessSecret = cachedAS;
                    SmartLog.i("LogUploadHelper", "read log auth info from cache");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Refresh and send run in order on the executor, and the send then posts on its own thread.
     */
    public static void reportStatInfoAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                refreshStatInfo();
                // Passes a clone of the singleton instead of the singleton itself.
                sendStatData(CollectRequest.getInstance().clone());
            }
        });
    }

    public static void uploadLogFiles() {
        Log.d("LogUploadHelper", "upload log file to PaaS");
        // A second call made while a scan is still running returns at once.
        if (uploading) {
            return;
        }
        uploading = true;
        try {
            // Empty until fetchLogReportConfig has set it.
            if (logDir == null || logDir.isEmpty()) {
                return;
            }
            File directory = new File(LogUploadHelper.logDir);
            if (!directory.exists() || !directory.isDirectory()) {
                Log.d("LogUploadHelper", "upload log file to PaaS - there is no directory");
                return;
            }
            File[] files = directory.listFiles();
            Log.d("LogUploadHelper", "upload log file to PaaS - files total " + (files == null ? 0 : files.length));
            // listFiles returns null on an I/O error or when the path is not a directory.
            if (files == null) {
                Log.w("LogUploadHelper", "upload log file to PaaS - unable to list directory");
                return;
            }
            for (final File file : files) {
                String fileName = file.getName();
                // 只处理出现错误时本次的日志文件，以及之前上传失败待重试的文件
                if (!(hasErrorReport && fileName.equals(logFileName)) && !fileName.contains("-WAIT")) {
                    // With hasErrorReport false, only names containing -WAIT pass: "X.log" is
                    // skipped but "X-WAIT.log" is sent.
                    continue;
                }

                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    String line = reader.readLine();
                    // A file whose first line is empty carries no config; it is left in place and
                    // never sent.
                    if (line == null || line.isEmpty()) {
                        continue;
                    }
                    // The first line holds the masked hex upload config written by
                    // fetchLogReportConfig, and decoding it gives back that JSON.
                    line = decodeHexXor(line);
                    ApiResult2.UploadRequest upload = new ApiResult2.UploadRequest();
                    JSONObject jsonObject = new JSONObject(line);
                    if (jsonObject.has("url")) {
                        upload.setUrl(jsonObject.getString("url"));
                    }
                    if (jsonObject.has("method")) {
                        upload.setMethod(jsonObject.getString("method"));
                    }

                    if (jsonObject.has("headers")) {
                        JSONArray headers = jsonObject.getJSONArray("headers");
                        // Headers are copied one by one; a missing key or value leaves that field
                        // of the header unset.
                        ApiResult2.RequestHeader[] headers1 = new ApiResult2.RequestHeader[headers.length()];
                        for (int i = 0; i < headers.length(); i++) {
                            JSONObject tempHeader = headers.getJSONObject(i);
                            if (tempHeader != null) {
                                ApiResult2.RequestHeader tempRequestHeader = new ApiResult2.RequestHeader();
                                if (tempHeader.has("key")) {
                                    tempRequestHeader.setKey(tempHeader.getString("key"));
                                }
                                if (tempHeader.has("value")) {
                                    tempRequestHeader.setValue(tempHeader.getString("value"));
                                }
                                headers1[i] = tempRequestHeader;
                            }
                        }
                        upload.setHeaders(headers1);
                    }

                        // Each file is sent on its own new thread, so uploads can overlap and
                        // uploading is cleared before they finish.
                        final ApiResult2.UploadRequest request = upload;
                        // 这里只发送一次
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    sendLogFile(request, file);
                                } catch (Exception e) {
                                    Log.i("LogUploadHelper", "e");
                                }
                            }
                        }).start();
                } catch (IOException e) {
                    // An error in one file is logged and the loop moves on to the next file.
                    Log.e("LogUploadHelper", "The log file was processed abnormally", e);
                } catch (JSONException e) {
                    Log.e("LogUploadHelper", "The JSON in the log file is abnormal", e);
                } finally {
                    // The reader is closed on every path, including the continue for an empty
                    // first line.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            Log.e("LogUploadHelper", "Log file closure error", e);
                        }
                    }
                }
            }
        } finally {
            // Cleared even on an early return, so the next call can scan again.
            uploading = false;
        }
    }

    /**
     * Runs synchronously on the caller's thread; init calls it from the executor. accessKey and
     * accessSecret must already be set, because they sign the request.
     */
    public static void fetchLogReportConfig(String instanceNo, String logDir) {
        Log.d("LogUploadHelper", "Verify the uploaded file api");

        ApiResult2 result = new ApiResult2();
        result.setCode(-1);
        result.setMsg("上传日志文件认证初始化失败");
        String body = null;
        JSONObject root = new JSONObject();
        try {
            root.put("sdkType", "ANDROID_SDK");
            root.put("instanceNo", instanceNo);
            body = root.toString();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            // If JSONObject.put throws, a hand-built body with the same two fields is used
            // instead.
            body = String.format("{\"%s\":\"%s\",\"%s\":\"%s\"}", "sdkType", "ANDROID_SDK", "instanceNo", instanceNo);
        }

        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature covers this exact body string, so the body must not change between signing
        // and posting.
        HashMap<String, String> headers = HttpClient.buildAuthHeaders(body, accessKey, accessSecret, timestamp);
        HttpClient.HttpResponse response = HttpClient.post(statHost + "/stat/system/log-report-config", headers, body);

        // A transport failure only logs a warning, and no log file is created.
        if (response != null && response.getCode() == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response.getResult());
                if (jsonObject.has("msg")) {
                    result.setMsg(jsonObject.getString("msg"));
                }
                if (jsonObject.has("times")) {
                    result.setTimes(jsonObject.getLong("times"));
                }
                if (jsonObject.has("code")) {
                    result.setCode(jsonObject.getInt("code"));
                }

                // The code starts at -1 and is replaced only by the response's own code, so a
                // response without "code" never reaches the data branch.
                if (result.getCode() == 0 && jsonObject.has("data")) {
                    ApiResult2.LogReportConfig data = new ApiResult2.LogReportConfig();
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String logReportConfigId = null;
                    if (dataObject.has("logReportConfigId")) {
                        logReportConfigId = dataObject.getString("logReportConfigId");
                        // The config id is also stored on the CollectRequest singleton, so later
                        // stat records carry it.
                        CollectRequest.getInstance().setLogReportConfigId(logReportConfigId);
                        data.setLogReportConfigId(logReportConfigId);
                    }
                    if (dataObject.has("uploadConfig")) {
                        JSONObject uploadConfig = dataObject.getJSONObject("uploadConfig");
                        if (logReportConfigId != null) {
                            // 记录初始化日志文件名称
                            logFileName = timestampFormat.format(new Date()) + "-" + instanceNo.replace("INS-", "") + ".log";
                            // The file is written only when both logDir and the id are non-empty;
                            // logFileName is set either way.
                            if (logDir != null && !logReportConfigId.isEmpty() && !logDir.isEmpty()) {
                                LogUploadHelper.logDir = logDir;
                                // 先把上传配置写入日志文件
                                File file = new File(logDir, logFileName);
                                // The config written next becomes the file's first line, which
                                // uploadLogFiles decodes to send the file.
                                file.createNewFile();
                                // 内容经异或后转为十六进制写入
                                LogFileWriter.writeText(file, obfuscateToHex(uploadConfig.toString()));

                            }
                        }
                        // Parsed into an UploadRequest the same way uploadLogFiles parses the copy
                        // stored in the file.
                        ApiResult2.UploadRequest upload = new ApiResult2.UploadRequest();
                        if (uploadConfig.has("url")) {
                            upload.setUrl(uploadConfig.getString("url"));
                        }
                        if (uploadConfig.has("method")) {
                            upload.setMethod(uploadConfig.getString("method"));
                        }

                        if (uploadConfig.has("headers")) {
                            JSONArray headers1 = uploadConfig.getJSONArray("headers");
                            ApiResult2.RequestHeader[] requestHeaders = new ApiResult2.RequestHeader[headers1.length()];
                            for (int i = 0; i < headers1.length(); i++) {
                                JSONObject header = headers1.getJSONObject(i);
                                if (header != null) {
                                    ApiResult2.RequestHeader requestHeader = new ApiResult2.RequestHeader();
                                    if (header.has("key")) {
                                        requestHeader.setKey(header.getString("key"));
                                    }
                                    if (header.has("value")) {
                                        requestHeader.setValue(header.getString("value"));
                                    }
                                    requestHeaders[i] = requestHeader;
                                }
                            }
                            upload.setHeaders(requestHeaders);
                        }
                        data.setUploadConfig(upload);
                    }
                    result.setData(data);
                }

            } catch (Exception e) {
                // Any parse or file error is printed and the method ends; side effects already
                // applied, such as logFileName, remain.
                e.printStackTrace();
            }
        } else {
            SmartLog.w("LogUploadHelper", "log writer does not start");
        }
    }

    public static void fetchQosReportConfig(String instanceNo) {
        // Stored right away for reportQos; the request itself is queued on the executor.
        LogUploadHelper.instanceNo = instanceNo;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                try {
                    List<String> instanceNos = new ArrayList<>();
                    instanceNos.add(instanceNo);
                    body.put("instanceNos", new JSONArray(instanceNos));
                    body.put("sdkType", "ANDROID_SDK");
                    SmartLog.d("LogUploadHelper", "play-qos-report-config req " + body.toString());
                } catch (JSONException e) {
                    SmartLog.e("LogUploadHelper", e.getMessage());
                    return;
                }

                String timestamp = String.valueOf(System.currentTimeMillis());
                // Signed like the other stats requests, so it needs the key and secret obtained by
                // init.
                HashMap<String, String> headers = HttpClient.buildAuthHeaders(body.toString(), accessKey, accessSecret, timestamp);
                String url = statHost + "/stat/system/play-qos-report-config";
                HttpClient.HttpResponse response = HttpClient.post(url, headers, body.toString());
                // A transport error keeps the previous qosConfig and pending samples.
                if (response.getCode() != 0) {
                    SmartLog.e("LogUploadHelper", "play-qos-report-config api error," + "code=" + response.getCode() + "/n" + response.toString());
                    return;
                }
                String result = response.getResult();
                // Config and queue are reset before parsing, so a response without code 0 leaves a
                // fresh default QosConfig and an empty queue.
                qosConfig = new QosConfig();
                pendingQosReports.clear();
                try {
                    JSONObject config = new JSONObject(result);
                    if (config.has("code") && config.getInt("code") == 0) {
                        JSONArray instanceConfigArray = config.getJSONArray("data");
                        for (int i = 0; i < instanceConfigArray.length(); i++) {
                            JSONObject instanceConfig = instanceConfigArray.getJSONObject(i);
                            String instanceNo = instanceConfig.getString("instanceNo");
                            Boolean openReport = instanceConfig.optBoolean("openReport", false);
                            Long reportCycle = instanceConfig.optLong("reportCycle", 0);
                            String reportUrl = instanceConfig.getString("reportUrl");
                            // Accepts entries with a non-empty instance and a URL starting with
                            // "http" in any case, which also admits "https". Each accepted entry
                            // overwrites the previous one, so the last one wins.
                            if (!instanceNo.isEmpty() && !reportUrl.isEmpty() && reportUrl.toLowerCase().startsWith("http")) {
                                qosConfig.setInstanceNo(instanceNo).setOpenReport(openReport).setReportCycle(reportCycle).setReportUrl(reportUrl);
                            }
                        }
                    }
                } catch (Exception e) {
                    SmartLog.e("LogUploadHelper", "play-qos-report-config api response error,msg = " + e.getMessage());
                }
            }
        });
    }

    /**
     * 十六进制字符串转字节数组
     *
     * @param s 十六进制字符串
     * @return 字节数组
     */

    private static byte[] hexToBytes(String s) {
        // null is treated as empty and gives an empty array.
        int len = (s == null) ? 0 : s.length();
        // Two hex digits make one byte: "4A6F" gives {0x4A, 0x6F}. The length must be even, or
        // charAt(i + 1) runs past the end.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * 字符串先用异或加密再转为十六进制字符串
     *
     * @param rawData 原始字符串
     * @return 加密后的十六进制字符串
     */

    public static String obfuscateToHex(String rawData) {
        // getBytes uses the platform default charset, the same one decodeHexXor decodes with.
        byte[] bytes = rawData.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 0x5A; // 使用 0x5A 作为密钥进行异或
        }
        // XOR with the same key undoes itself, so decodeHexXor recovers the text. The hex form
        // doubles the length: 3 bytes become 6 digits.
        return bytesToHex(bytes);
    }

    /**
     * Everything runs on the executor, so samples are queued and sent in call order.
     */
    public static void reportQos(final String infoJson) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // While reporting is off, stored samples are dropped rather than kept.
                if (qosConfig == null || !qosConfig.isOpenReport() || qosConfig.getReportUrl() == null || qosConfig.getReportUrl().isEmpty()) {
                    pendingQosReports.clear();
                    return;
                }
                Log.d("LogUploadHelper", infoJson);
                // Checked after the config test, so an empty sample is reported as an error only
                // while reporting is on.
                if (infoJson == null || infoJson.isEmpty()) {
                    SmartLog.e("LogUploadHelper", "reportQos err: infoJson is empty");
                    return;
                }
                // One timestamp both stamps the sample and is compared with the last send time.
                long now = System.currentTimeMillis();
                try {
                    JSONObject item = new JSONObject(infoJson);
                    item.put("sdkType", "ANDROID_SDK");
                    item.put("instanceNo", instanceNo);
                    item.put("reportTime", now);
                    item.put("clientIp", clientIp);
                    item.put("operator", operator);
                    item.put("networkType", NetworkInfo.getNetworkType());
                    item.put("dnsSuccess", DnsInfo.isSuccess());
                    String dnsServers = DnsInfo.getDnsServers(context);
                    // Optional fields are added only when known.
                    if (dnsServers != null && !dnsServers.isEmpty()) {
                        item.put("dnsServers", dnsServers);
                    }
                    if (!idcServerNodeNo.isEmpty()) {
                        item.put("idcServerNodeNo", idcServerNodeNo);
                    }
                    if (!pushServerIp.isEmpty()) {
                        item.put("pushServerIp", pushServerIp);
                    }
                    pendingQosReports.add(item);
                    // 避免异常持续积压导致内存无限增长
                    while (pendingQosReports.size() > 100) {
                        // Drops the oldest first: the 101st sample pushes out the first one.
                        pendingQosReports.remove(0);
                    }

                    // reportCycle is in seconds, so 30 gives 30000 ms. Zero or a negative value
                    // gives no wait, so every call may send.
                    long reportIntervalMs = qosConfig.getReportCycle() > 0 ? qosConfig.getReportCycle() * 1000L : 0L;
                    // Inside the interval the sample stays queued for a later send.
                    if (now - qosConfig.getLastReportTime() < reportIntervalMs) {
                        return;
                    }

                    // Sends at most the five newest: with 7 pending, start is 2 and indices 2 to 6
                    // go out, leaving the 2 oldest queued.
                    int start = Math.max(0, pendingQosReports.size() - 5);
                    JSONArray data = new JSONArray();
                    for (int i = start; i < pendingQosReports.size(); i++) {
                        data.put(pendingQosReports.get(i));
                    }
                    JSONObject body = new JSONObject();
                    body.put("data", data);
                    Log.d("LogUploadHelper", "reportQos batch size=" + data.length() + ", data=" + body.toString());
                    // The post carries no auth headers; the URL comes from the QoS config.
                    HttpClient.HttpResponse response = HttpClient.post(qosConfig.getReportUrl(), null, body.toString());
                    if (response != null && response.getCode() == 0) {
                        int removeCount = data.length();
                        // On success, exactly the sent range from start is removed. On failure
                        // everything stays, and the next call sends the newest five again.
                        int removeEnd = Math.min(pendingQosReports.size(), start + removeCount);
                        pendingQosReports.subList(start, removeEnd).clear();
                        // The send time advances only on success, so after a failed send the next
                        // sample can retry without waiting.
                        qosConfig.setLastReportTime(now);
                        SmartLog.i("LogUploadHelper", "reportQos upload success, removed=" + removeCount + ", pending=" + pendingQosReports.size());
                    } else {
                        SmartLog.e("LogUploadHelper", "reportQos upload failed, response=" + response);
                    }
                } catch (Exception e) {
                    SmartLog.e("LogUploadHelper", "reportQos err : " + e);
                }
            }
        });
    }

    public static void setIdcServerNodeNo(String nodeNo) {
        // null is stored as "" so that reportQos's isEmpty checks cannot throw.
        idcServerNodeNo = nodeNo == null ? "" : nodeNo;
    }

    public static void setPushServerIp(String serverIp) {
        // Same null-to-empty rule as setIdcServerNodeNo.
        pushServerIp = serverIp == null ? "" : serverIp;
    }

    /**
     * Joins base and path with exactly one slash and accepts only an absolute http or https URL
     * with a host and no query or fragment. Every rejection is an IllegalArgumentException.
     */
    private static String buildUrl(String baseUrl, String path) {
        if (baseUrl == null || path == null) {
            throw new IllegalArgumentException("base URL and path must not be null");
        }
        String normalizedBaseUrl = baseUrl.trim();
        String normalizedPath = path.trim();
        // For example, base "x/" and path "/y" join to "x/y", which then fails the scheme check
        // because it has no scheme.
        while (normalizedBaseUrl.endsWith("/")) {
            normalizedBaseUrl = normalizedBaseUrl.substring(0, normalizedBaseUrl.length() - 1);
        }
        while (normalizedPath.startsWith("/")) {
            normalizedPath = normalizedPath.substring(1);
        }
        if (normalizedBaseUrl.isEmpty() || normalizedPath.isEmpty()) {
            throw new IllegalArgumentException("base URL and path must not be empty");
        }
        String value = normalizedBaseUrl + "/" + normalizedPath;
        try {
            URI uri = new URI(value);
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                throw new IllegalArgumentException("unsupported URL scheme: " + scheme);
            }
            if (uri.getHost() == null) {
                throw new IllegalArgumentException("URL host is missing");
            }
            // A query or fragment can only come from the text of the base or path; either one is
            // rejected.
            if (uri.getRawQuery() != null || uri.getRawFragment() != null) {
                throw new IllegalArgumentException("base URL must not contain a query or fragment");
            }
            // toASCIIString percent-encodes any non-ASCII characters.
            return uri.toASCIIString();
        } catch (URISyntaxException error) {
            throw new IllegalArgumentException("malformed URL: " + value, error);
        }
    }

    //缓存当前日的AK/AS
    private static void cacheAuthInfo(String ak, String as) {
        // Stamped with today's local date, so loadAuthCache accepts these values only for the rest
        // of this day.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("LOG_AUTH_INFO", Context.MODE_PRIVATE);
            if (preferences != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = format.format(new Date());
                // Three separate edits, each applied asynchronously.
                preferences.edit().putString("TIME", currentDate).apply();
                preferences.edit().putString("AK", ak).apply();
                preferences.edit().putString("AS", as).apply();
                SmartLog.i("LogUploadHelper", "Cache log auth info");
            }
        }
    }

    /**
     * 模块初始化
     *
     * @param context 上下文信息
     */
    public static void init(Context context, final String instanceNo, final String logDir, final boolean needLogReport) {
        // Keeps the application context; a null context throws here.
        LogUploadHelper.context = context.getApplicationContext();
        String logUploadHost = SessionState2.getChannelId();
        String appId = SessionState2.getAppId();
        if (logUploadHost != null && !logUploadHost.isEmpty()) {
            statHost = logUploadHost;
        }
        if (appId != null && !appId.isEmpty()) {
            sdkHost = appId;
        }
        // The IP lookup and DNS resolve start before authentication and do not depend on it.
        reportIpLocation();
        // Strips the scheme so the host part is passed on its own.
        DnsInfo.resolveHost(sdkHost.replace("https://", "").replace("http://", ""));

        // With cached credentials the token request is skipped. The log config fetch is queued
        // before the QoS fetch, so they run in that order on the executor.
        if (loadAuthCache()) {
            if (needLogReport) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        fetchLogReportConfig(instanceNo, logDir);
                    }
                });
            }
            fetchQosReportConfig(instanceNo);

            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The flags are reset on the executor, ahead of any work queued after this task.
                LogUploadHelper.uploading = false;
                LogUploadHelper.hasErrorReport = false;

                // The token request carries no headers and no body.
                HttpClient.HttpResponse response = HttpClient.post(statHost + "/stat/message/security-token",null, null);
                SmartLog.i("LogUploadHelper","Log upload host:"+statHost);

                if (response.getCode() == 0) {
                    try {
                        String result = response.getResult();
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {

                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String ak = dataObject.getString("accessKey");
                            String sk = dataObject.getString("accessSecretKey");

                            // A secret of 8 characters or fewer is refused and the cache is
                            // cleared; the substring below needs more than 8 to leave at least one
                            // character.
                            if (sk.length() <= 8) {
                                clearAuthInfo();
                                return;
                            }
                            // Drops the first 3 and last 5 characters: a 20-character value keeps
                            // characters 3 to 14, 12 in all.
                            String as = sk.substring(3, sk.length() - 5);
                            AuthInfo authInfo = new AuthInfo();
                            authInfo.setAccessSecretKey(as);
                            authInfo.setAccessKey(ak);
                            accessKey = ak;
                            accessSecret = as;
                            // Only queues the QoS request, so it runs after this task and the log
                            // config fetch below have finished.
                            fetchQosReportConfig(instanceNo);
                            cacheAuthInfo(accessKey, accessSecret);

                            if (needLogReport) {
                                fetchLogReportConfig(instanceNo, logDir);
                            }
                        } else {
                            // A non-zero server code clears the cached credentials; a transport
                            // failure changes nothing.
                            clearAuthInfo();
                        }
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }

                }

            }
        });

    }

    public static void reportCollect(String type, CollectRequest.CollectType collectType) {
        // Builds the record synchronously; the post itself runs on a new thread inside
        // sendStatData.
        CollectRequest req = collectStatData(type, collectType);
        sendStatData(req);
    }

    public static CollectRequest collectStatData(String type, CollectRequest.CollectType collectType) {
        // The same channel-id override as in init and refreshStatInfo.
        String logUploadHost = SessionState2.getChannelId();
        if (logUploadHost != null && !logUploadHost.isEmpty()) {
            statHost = logUploadHost;
        }

        CollectRequest.getInstance().setUserId("" + SessionState2.getMode());
        // Only these three types set the metric type. Any other string keeps the value from the
        // previous record, and a null type throws.
        switch (type) {
            case "STAT_INFO":
                CollectRequest.getInstance().setMetricType(CollectRequest.MetricType.STAT_INFO);
                break;
            case "ERROR_INFO":
            case "APP_ERROR":
                CollectRequest.getInstance().setMetricType(CollectRequest.MetricType.ERROR_INFO);
                break;
        }
        CollectRequest.getInstance().setCollectTime(System.currentTimeMillis());
        CollectRequest.getInstance().setCollectType(collectType);
        // 首帧时间记录日志采集时的首帧时间
        if (collectType == CollectRequest.CollectType.FIRST_FRAME) {
            // Read from the trace singleton at collection time.
            CollectRequest.getInstance().getData().setTimeCost(SmartLogTrace.getInstance().getTimeCost());
        }
        CollectRequest.getInstance().getData().setEndPlayTime(SessionState2.getJoinTime());
        CollectRequest.getInstance().getData().setSdkType(SessionState2.getTraceId());
        CollectRequest.getInstance().getData().setInstanceNo(SessionState2.getUserId());
        CollectRequest.getInstance().getData().setClientTicket(SessionState2.getExtraInfo());
        CollectRequest.getInstance().getData().setAppId((long) SessionState2.getNetworkType());
        CollectRequest.getInstance().getData().setAppPackage(SessionState2.getCallId());
        CollectRequest.getInstance().getData().setSessionId(SessionState2.getDeviceId());
        CollectRequest.getInstance().getData().setProtocolType(SessionState2.getStatusText());
        CollectRequest.getInstance().getData().setControlIp(SessionState2.getRegion());
        CollectRequest.getInstance().getData().setPort("" + SessionState2.getQualityLevel());
        CollectRequest.getInstance().getData().setErrorCode("" + SessionState2.getLastErrorCode());
        CollectRequest.getInstance().getData().setPauseErrCode("" + SessionState2.getRetryCount());
        CollectRequest.getInstance().getData().setOmxMode(SessionState2.getNickname());
        CollectRequest.getInstance().getData().setSdkVersion1(SessionState2.getSceneName());
        CollectRequest.getInstance().getData().setSdkVersion2("" + SessionState2.getPollInterval());
        CollectRequest.getInstance().getData().setStartPlayTime(SessionState2.getDurationMs());
        CollectRequest.getInstance().getData().setFirstFrameTime(SessionState2.getLastPingTime());
        CollectRequest.getInstance().getData().setEndPlayTime(SessionState2.getJoinTime());
        // The business type here comes from session state, unlike the fixed value set in
        // refreshStatInfo.
        CollectRequest.getInstance().setBusinessType(SessionState2.getSdkConfig());
        CollectRequest.getInstance().getData().setRequestUrl(SessionState2.getReason());
        CollectRequest.getInstance().getData().setResponseBody(SessionState2.getServerTag());
        // 收集通用上报信息：网络、SDK配置与运营商
        CollectRequest.getInstance().getOsInfo().setNetwork(NetworkInfo.getNetworkType());
        String ssid = NetworkInfo.getOperatorName(ConnectionMode.current);
        CollectRequest.getInstance().getOsInfo().setSdkConfig(SdkConfig.getConfigInfo());
        CollectRequest.getInstance().getOsInfo().setOperator(new String(ssid.getBytes(), StandardCharsets.UTF_8));

        // The singleton keeps these values for the next record, and each caller gets its own
        // clone.
        return CollectRequest.getInstance().clone();
    }

    /**
     * Marks errors first, then posts on a new thread when credentials exist.
     */
    private static void sendStatData(final CollectRequest request) {
        if (request != null) {
            // The reconnect count is read from the singleton, not from the request passed in.
            if (request.getCollectType() == CollectRequest.CollectType.CONNECT_ERROR
                    || request.getCollectType() == CollectRequest.CollectType.API_ERROR
                    || request.getCollectType() == CollectRequest.CollectType.PLAY_ERROR
                    || request.getCollectType() == CollectRequest.CollectType.SDK_ERROR
                    || request.getCollectType() == CollectRequest.CollectType.IMG_DOWNLOAD_ERROR
                    || CollectRequest.getInstance().getData().getReconnectCount() > 0) {

                // Once set, the flag stays true until init's token path resets it, so later
                // uploadLogFiles calls include the session log.
                hasErrorReport = true;
            }
            if (request.getMetricType() == CollectRequest.MetricType.ERROR_INFO) {
                hasErrorReport = true;
            }
        }

        // A non-empty key or a non-empty secret is enough to send.
        if (StringUtils2.isNotEmpty(accessKey) || StringUtils2.isNotEmpty(accessSecret)) {
            new Thread(() -> {
                SmartLog.d("LogUploadHelper", request.toString());
                String body;
                // The body format follows the collect type: link form for network state,
                // first-frame form for first frame, full JSON otherwise.
                if (request.getCollectType() == CollectRequest.CollectType.NET_STATE) {
                    body = request.toJsonStrLink();
                } else if (request.getCollectType() == CollectRequest.CollectType.FIRST_FRAME) {
                    body = request.toJsonStrFirstFrame();
                } else {
                    body = request.toJsonStr();
                }
                String timestamp = String.valueOf(System.currentTimeMillis());
                HashMap<String, String> headers = HttpClient.buildAuthHeaders(body, accessKey, accessSecret, timestamp);
                HttpClient.HttpResponse response = HttpClient.post(statHost + "/stat/message/collect", headers, body);
                // Failures are only logged; the record is not retried.
                if (response.getCode() != 0) {
                    SmartLog.e("LogUploadHelper", "Log upload err,code= " + response.getCode() + ", msg=" + response.getResult());
                    return;
                }
                SmartLog.i("LogUploadHelper", "Log upload to paas success! type is " + request.getCollectType().toString());

            }).start();
        } else {
            SmartLog.e("LogUploadHelper", "The request for obtaining log authentication information is abnormal，Because the AK and AS is empty, So cancel the data report");
        }
    }

    /**
     * 十六进制字符串转字节数组并用指定的密钥进行异或处理
     *
     * @param hex 加密后的十六进制字符串
     * @return 原始字符串
     */
    public static String decodeHexXor(String hex) {
        // 将十六进制字符串转换为字节数组
        byte[] bytes = hexToBytes(hex);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 0x5A; // 使用相同的密钥进行异或解密
        }
        return new String(bytes);
    }

    /**
     * Runs on the per-file thread started by uploadLogFiles. Nothing is sent unless url and method
     * are both non-empty.
     */
    public static void sendLogFile(ApiResult2.UploadRequest logUpload, File logFile) {
        Log.d("LogUploadHelper", "send log file");
        if (logUpload == null) {
            return;
        }
        String url = logUpload.getUrl();
        String method = logUpload.getMethod();
        Map<String, String> headers = new HashMap<>();
        ApiResult2.RequestHeader[] requestHeaders = logUpload.getHeaders();
        if (requestHeaders != null && requestHeaders.length > 0) {
            for (int i = 0; i < requestHeaders.length; i++) {
                ApiResult2.RequestHeader header = requestHeaders[i];
                // A later header with the same key replaces an earlier one.
                headers.put(header.getKey(), header.getValue());
            }
        }

        if (url != null && method != null && !url.isEmpty() && !method.isEmpty()) {
            try {
                // The method is upper-cased, so "put" in the config becomes "PUT".
                String result = HttpClient.uploadFile(method.toUpperCase(), url, logFile, headers, null);
                // 只要不出现Error错误就删除本地文件
                if (result != null && !result.startsWith("Error:")) {
                    Log.i("LogUploadHelper", "Log file delete!");
                    // Deleting removes the file from future scans. A null result or one starting
                    // with "Error:" leaves the file under its current name.
                    logFile.delete();
                }
                Log.i("LogUploadHelper", "Log file processed " + result);
            } catch (IOException ioException) {
                Log.e("LogUploadHelper", "Log file processing failed", ioException);
                // Only an IOException adds -WAIT to the name, and that makes every later
                // uploadLogFiles call pick the file up.
                markFileWaiting(logFile);
            }

        }
    }

    /**
     * 重命名文件，在扩展名前加上 "-WAIT"，已存在时再递增数字以避免冲突
     *
     * @param file 需要重命名的文件
     */
    private static void markFileWaiting(File file) {
        // Missing files and directories are ignored.
        if (file != null && file.exists() && file.isFile()) {
            String parentPath = file.getParent();
            String fileName = file.getName();
            int dotIndex = fileName.lastIndexOf('.');
            // Splits at the last dot: "a.b.log" gives "a.b" and ".log". With no dot the extension
            // is empty.
            String nameWithoutExtension = dotIndex == -1 ? fileName : fileName.substring(0, dotIndex);
            String extension = dotIndex == -1 ? "" : fileName.substring(dotIndex);

            // 构建新的文件名
            String newFileName = nameWithoutExtension + "-WAIT" + extension;
            File newFile = new File(parentPath, newFileName);

            // 检查新文件名是否存在，如果存在则递增数字
            int counter = 1;
            // For "s.log" it tries "s-WAIT.log", then "s-WAIT-1.log", then "s-WAIT-2.log", until a
            // name is free.
            while (newFile.exists()) {
                newFileName = nameWithoutExtension + "-WAIT-" + counter + extension;
                newFile = new File(parentPath, newFileName);
                counter++;
            }

            // 重命名文件
            file.renameTo(newFile);
        }
    }

    /**
     * 字节数组转为十六进制字符串
     *
     * @param data 字节数组
     * @return 十六进制字符串
     */
    private static String bytesToHex(byte[] data) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : data) {
            // "%02X" on a byte prints two uppercase digits of its unsigned value: -1 becomes "FF"
            // and 10 becomes "0A".
            hexString.append(String.format("%02X", b));
        }
        return hexString.toString();
    }

}
