/*
 * Runs a series of network link checks for one instance number. checkLinkInfo resets state and
 * starts a background thread that fetches a security token, then posts a signed request for the
 * instance's check configuration. The reply becomes a first-in, first-out queue of UDP or
 * WebSocket LinkConfig tasks, and runCheckTask opens a socket for the task at the head of the
 * queue. Every socket reports through checkTaskCallback, which records a UdpNetState or WsNetState
 * entry for each task and passes events on to the caller's CheckLinkCallback. onEnd removes the
 * finished task and starts the next one; the volatile stop flag lets checkLinkInfo and destroy cut
 * off work left over from an earlier run.
 */
package com.smart.sdk.checklink;

import android.app.Application;
import android.util.Log;

import com.garritor.CheckSocket;
import com.garritor.ConnectionMode;
import com.garritor.ErrorReporter;
import com.garritor.HttpClient;
import com.garritor.LogUploadHelper;
import com.garritor.SessionState2;
import com.garritor.UdpCheckSocket;
import com.garritor.UdpNetState;
import com.garritor.WsCheckSocket;
import com.garritor.WsNetState;
import com.smart.sdk.checklink.bean.CheckInfo;
import com.smart.sdk.checklink.bean.IspEndpoint;
import com.smart.sdk.checklink.bean.InstanceSession;
import com.smart.sdk.checklink.bean.LinkConfig;
import com.smart.sdk.checklink.bean.LinkType;
import com.smart.sdk.checklink.socket.callback.CheckLinkCallback;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLinkHelper {
    private final String TAG = "CheckLinkHelper";
    private String PASS_HOST = "https://stat.checklink.example";
    /**
     * Filled in by passAuth and used with accessSecret by getLinkCheckInfo to sign the request;
     * accessSecret holds the trimmed secret, not the raw one.
     */
    private String accessKey = "";
    private String accessSecret = "";
    private String endWS = "/ws";
    /**
     * Scheme prefix that addCheckTask puts before each WebSocket domain; checkLinkInfo sets it on
     * every call, before any task is built.
     */
    private String startWS;
    /**
     * Copied into each LinkConfig through setSecure when the task is built, so a change only
     * affects tasks queued later.
     */
    private boolean needDelay = true;
    /**
     * Read by the background thread after each blocking HTTP call and by runCheckTask, so results
     * that arrive after a stop are dropped.
     */
    private volatile boolean stop = false;
    /**
     * 任务超时
     */
    private int timeOut = 5000;
    /**
     * Attached as the token of every task; it is null when the one-argument checkLinkInfo is used.
     */
    private String userId;

    /**
     * Task most recently started by runCheckTask; addLog reads its ISP code, label, domain and
     * port, so it must be assigned before onStart fires.
     */
    private LinkConfig currentTask;
    private CheckSocket currentSocket;

    /**
     * The head is the running task; it stays in the list while it runs and is removed only in
     * onEnd.
     */
    private final LinkedList<LinkConfig> checkTaskList = new LinkedList<>();
    /**
     * Each list gains one entry for every started task of its type, and editLog always changes the
     * last entry, so results apply to the most recently started task of the same type.
     */
    private final LinkedList<WsNetState> wsNetStateList = new LinkedList<>();
    private final LinkedList<UdpNetState> udpNetStateList = new LinkedList<>();

    private CheckLinkCallback mCheckLinkCallback;

    /**
     * Shared by every socket this helper creates; it keeps the log lists and the queue in step
     * with socket events.
     */
    private final CheckTaskCallback checkTaskCallback = new CheckTaskCallback() {
        @Override
        public void onStart(String nodeNo, String label, LinkType type) {
            Log.i(TAG, "onStart==============>");
            addLog(type);
            if (mCheckLinkCallback != null) {
                mCheckLinkCallback.onStart(nodeNo, label, type);
            }
        }

        @Override
        public void onEnd(String nodeNo, String label, LinkType type) {
            Log.i(TAG, "onEnd==============>");

            // The caller's onEnd is wrapped so that an exception it throws cannot stop the queue
            // from moving on.
            if (mCheckLinkCallback != null) {
                try {
                    mCheckLinkCallback.onEnd(nodeNo, label, type);
                } catch (Exception ignored) {
                }
            }
            // Removes the finished head; the guard covers a queue that checkLinkInfo or destroy
            // has already cleared.
            if (!checkTaskList.isEmpty()) {
                checkTaskList.removeFirst();
            }
            // Only after the last task finishes is onEndAll sent and the statistics upload
            // started; the runCheckTask call that follows then returns at once on the empty list.
            if (checkTaskList.isEmpty()) {
                if (mCheckLinkCallback != null) {
                    mCheckLinkCallback.onEndAll();
                }
                LogUploadHelper.reportStatInfoAsync();
            }
            runCheckTask();
        }

        @Override
        public void onNetQualityError(String nodeNo, String label, LinkType type, int code, String msg) {
            if (mCheckLinkCallback != null) {
                mCheckLinkCallback.OnNetQualityError(nodeNo, label, type, code, msg);
            }
        }

        @Override
        public void onNetQualityMessage(String nodeNo, String label, LinkType type, String url, String ip, String message) {
            // The message is stored on the latest entry of the matching type before it is
            // forwarded.
            editLog(type, url, ip, message);
            if (mCheckLinkCallback != null) {
                mCheckLinkCallback.OnNetQualityMessage(nodeNo, label, type, url, ip, message);
            }
        }

        @Override
        public void onResult(String nodeNo, String label, LinkType type, float average, float loss) {
            // For UDP both average and loss are appended; for WebSocket only the average is kept
            // and loss is passed to the caller alone.
            editLog(type, average, loss);
            if (mCheckLinkCallback != null) {
                mCheckLinkCallback.OnResult(nodeNo, label, type, average, loss);
            }
        }
    };


    private CheckLinkHelper() {
    }

    /**
     * Stores the application in ConnectionMode and sets the default channel id; checkLinkInfo
     * reads ConnectionMode.application, so create must run before it.
     */
    public static CheckLinkHelper create(Application application) {
        ConnectionMode.application = application;
        SessionState2.setChannelId("https://stat.checklink.example");
        return new CheckLinkHelper();
    }

    public CheckLinkHelper setCheckLinkCallback(CheckLinkCallback mCheckLinkCallback) {
        this.mCheckLinkCallback = mCheckLinkCallback;
        return this;
    }

    public void setDelay(boolean needDelay) {
        this.needDelay = needDelay;
    }

    /**
     * A null or empty argument leaves that setting as it was, so either value can be changed on
     * its own.
     */
    public CheckLinkHelper setPassHost(String passHost, String channelId) {
        if (passHost != null && !passHost.isEmpty()) {
            this.PASS_HOST = passHost;
        }
        if (channelId != null && !channelId.isEmpty()) {
            SessionState2.setChannelId(channelId);
        }
        return this;
    }

    public void checkLinkInfo(final String instanceNo) {
        checkLinkInfo(instanceNo, null);
    }

    /**
     * A null or empty instance number reports 60504001 and returns before any state is changed.
     */
    public void checkLinkInfo(final String instanceNo, String userId) {
        if (instanceNo == null || instanceNo.isEmpty()) {
            if (mCheckLinkCallback != null) {
                mCheckLinkCallback.OnReqError(60504001);
            }
            return;
        }
        this.userId = userId;
        if ("https://stat.checklink.example".equals(PASS_HOST)) {
            startWS = "wss://";
        } else {
            startWS = "ws://";
        }
        // stop is raised while the previous socket is torn down, so a callback that reaches
        // runCheckTask during teardown starts nothing; it is lowered again before the new run.
        stop = true;
        if (currentSocket != null) {
            currentSocket.destroy();
            currentSocket = null;
        }
        stop = false;
        checkTaskList.clear();
        wsNetStateList.clear();
        udpNetStateList.clear();
        ErrorReporter.init(ConnectionMode.application.getApplicationContext(), instanceNo);
        // The HTTP calls run off the caller's thread, and errors from them reach OnReqError from
        // that background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                passAuth(instanceNo);
            }
        }).start();
    }

    /**
     * Also sets the per-task timeout, which runCheckTask applies to each task just before it
     * starts.
     */
    public void setDelay(boolean needDelay, int timeOut) {
        this.needDelay = needDelay;
        this.timeOut = timeOut;
    }

    private void passAuth(final String instanceNo) {
        // The token request is sent with no headers and no body.
        HttpClient.HttpResponse response = HttpClient.post(PASS_HOST + "/stat/message/security-token", null, null);
        final String result = response.getResult();
        if (stop) {
            return;
        }
        Log.i(TAG, "checkLinkInfo host:" + PASS_HOST);
        // A transport failure, a missing or non-zero "code", a JSON error or a secret that is too
        // short all report the same error, 60501002.
        if (response.getCode() == 0) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    accessKey = data.getString("accessKey");
                    String accessSecret = data.getString("accessSecretKey");
                    // The stored secret drops the first 3 and last 5 characters: a 12-character
                    // secret becomes substring(3, 7), four characters, and the length check keeps
                    // at least one character (length 9 gives substring(3, 4)).
                    if (accessSecret.length() > 8) {
                        this.accessSecret = accessSecret.substring(3, accessSecret.length() - 5);
                        getLinkCheckInfo(instanceNo);
                    } else {
                        if (mCheckLinkCallback != null) {
                            mCheckLinkCallback.OnReqError(60501002);
                        }
                    }
                } else {
                    if (mCheckLinkCallback != null) {
                        mCheckLinkCallback.OnReqError(60501002);
                    }
                }
            } catch (JSONException e) {
                if (mCheckLinkCallback != null) {
                    mCheckLinkCallback.OnReqError(60501002);
                }
                e.printStackTrace();
            }
        } else {
            if (mCheckLinkCallback != null) {
                mCheckLinkCallback.OnReqError(60501002);
            }
        }
    }

    private void getLinkCheckInfo(final String instanceNo) {
        try {
            if (stop) {
                return;
            }

            // Builds a body such as {"instanceNos":["X"]} with just the one instance number.
            final JSONObject body = new JSONObject();
            final JSONArray jsonArray = new JSONArray();
            jsonArray.put(instanceNo);
            body.put("instanceNos", jsonArray);
            String str_body = body.toString();
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The signature covers this exact body string and the current millisecond timestamp,
            // so the body must be posted unchanged.
            HashMap<String, String> headers = HttpClient.signRequest(str_body, accessKey, accessSecret, timestamp);
            //验签接口
            HttpClient.HttpResponse response = HttpClient.post(PASS_HOST + "/stat/message/get-link-check-info", headers, str_body);
            if (stop) {
                return;
            }
            handlerLinkCheckInfo(response);
        } catch (JSONException e) {
            if (mCheckLinkCallback != null) {
                mCheckLinkCallback.OnReqError(60501003);
            }
            e.printStackTrace();
        }
    }

    /**
     * Reports 60501003 on transport failure, a non-zero code, an empty checkInfoList, an empty
     * instanceInfoList, no matching session or no buildable task; a JSONException from a missing
     * field reaches getLinkCheckInfo's catch, which reports the same code.
     */
    private void handlerLinkCheckInfo(HttpClient.HttpResponse response) throws JSONException {
        String result = response.getResult();
        Log.i(TAG, "handlerLinkCheckInfo result:" + result);
        if (response.getCode() == 0) {
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.has("code") || jsonObject.getInt("code") != 0) {
                if (mCheckLinkCallback != null) {
                    mCheckLinkCallback.OnReqError(60501003);
                }
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray checkInfoArray = data.getJSONArray("checkInfoList");
            ArrayList<CheckInfo> checkInfoList = new ArrayList<>();
            for (int i = 0; i < checkInfoArray.length(); i++) {
                JSONObject linkJson = checkInfoArray.getJSONObject(i);
                CheckInfo checkInfo = new CheckInfo(linkJson);
                checkInfoList.add(checkInfo);
            }
            Log.i(TAG, "handlerLinkCheckInfo checkInfoList:" + checkInfoList.size());
            if (checkInfoList.isEmpty()) {
                if (mCheckLinkCallback != null) {
                    mCheckLinkCallback.OnReqError(60501003);
                }
                return;
            }
            JSONArray sessionArray = data.getJSONArray("instanceInfoList");
            if (sessionArray.length() > 0) {
                ArrayList<InstanceSession> sessionList = new ArrayList<>();
                for (int i = 0; i < sessionArray.length(); i++) {
                    JSONObject sessionJson = sessionArray.getJSONObject(i);
                    InstanceSession session = new InstanceSession(sessionJson);
                    // A session is kept only if its idcServerNodeNo equals some CheckInfo's
                    // nodeNo, and it then takes that CheckInfo's idcServerNodeNo; e.g. a session
                    // with "A" that matches nodeNo "A", whose idcServerNodeNo is "B", now carries
                    // "B".
                    for (CheckInfo info : checkInfoList) {
                        if (session.getIdcServerNodeNo().equals(info.getNodeNo())) {
                            session.setIdcServerNodeNo(info.getIdcServerNodeNo());
                            sessionList.add(session);
                            break;
                        }
                    }
                }
                if (sessionList.isEmpty()) {
                    if (mCheckLinkCallback != null) {
                        mCheckLinkCallback.OnReqError(60501003);
                    }
                    return;
                }
                for (InstanceSession session : sessionList) {
                    String sessionId = session.getSessionId();
                    // Sessions without an id or without endpoints add no tasks but stay in
                    // sessionList.
                    if (sessionId == null || session.getNodes() == null || session.getNodes().isEmpty()) {
                        continue;
                    }
                    addCheckTask(session);
                }
                if (checkTaskList.isEmpty()) {
                    if (mCheckLinkCallback != null) {
                        mCheckLinkCallback.OnReqError(60501003);
                    }
                    return;
                }
                // SessionState2 receives the first kept session's instance number and session id,
                // even when several sessions added tasks.
                InstanceSession session = sessionList.get(0);
                SessionState2.setUserId(session.getInstanceNo());
                SessionState2.setSessionId(session.getSessionId());
                SessionState2.setStreamList(wsNetStateList);
                SessionState2.setStreams(udpNetStateList);
                runCheckTask();
            } else {
                if (mCheckLinkCallback != null) {
                    mCheckLinkCallback.OnReqError(60501003);
                }
            }
        } else {
            if (mCheckLinkCallback != null) {
                mCheckLinkCallback.OnReqError(60501003);
            }
        }
    }

    /**
     * For each endpoint, UDP wins when it has a domain and a positive port; otherwise a WebSocket
     * task is added if it has both; otherwise the endpoint is skipped.
     */
    private void addCheckTask(InstanceSession session) {
        String sessionId = session.getSessionId();
        String instanceNo = session.getInstanceNo();
        List<IspEndpoint> nodes = session.getNodes();
        for (IspEndpoint node : nodes) {
            String udpDomain = node.getUdpDomain();
            int udpPort = node.getUdpPort();
            if (udpDomain != null && udpPort > 0) {
                Log.i(TAG, "addCheckTask udp task " + udpDomain + "  udpPort =" + udpPort);
                checkTaskList.add(LinkConfig.newUdpConfig(instanceNo, sessionId, node)
                        .setSecure(needDelay).setToken(userId));
            } else {
                String wsDomain = node.getWebSocketDomain();
                int wsPort = node.getWebSocketPort();
                if (wsDomain != null && wsPort > 0) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(startWS).append(wsDomain)
                            .append(":").append(wsPort).append(endWS);
                    String wsUrl = builder.toString();
                    try {
                        URI wsUri = new URI(wsUrl);
                        Log.i(TAG, "addCheckTask ws task " + wsDomain + "  wsPort =" + wsPort);
                        checkTaskList.add(LinkConfig.newWebSocketConfig(instanceNo, sessionId, node, wsUri)
                                .setSecure(needDelay).setToken(userId));
                    } catch (URISyntaxException e) {
                        // An endpoint whose URL will not parse is skipped, and the remaining
                        // endpoints are still queued.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Peeks at the head without removing it, so onEnd is what advances the queue; currentTask is
     * set before onStart so that addLog can read it.
     */
    private void runCheckTask() {
        if (stop) {
            Log.i(TAG, "runCheckTask 已调用停止检测");
            return;
        }
        if (checkTaskList.isEmpty()) {
            Log.i(TAG, "runCheckTask checkTaskList is empty");
            return;
        }
        LinkConfig task = checkTaskList.peekFirst();
        if (task != null) {
            task.setTimeout(timeOut);
        }
        currentTask = task;
        checkTaskCallback.onStart(task.getIspCode(), task.getLabel(), task.getType());
        // The socket runs the task and reports back only through checkTaskCallback; any type other
        // than UDP is treated as WebSocket.
        if (LinkType.UDP == task.getType()) {
            Log.i(TAG, "runCheckTask CheckLinkUdpSocket");
            currentSocket = UdpCheckSocket.create(task, checkTaskCallback);
        } else {
            Log.i(TAG, "runCheckTask CheckLinkWebSocket");
            currentSocket = WsCheckSocket.create(task, checkTaskCallback);
        }
    }

    /**
     * Appends one entry, built from currentTask, to the list that matches the task type.
     */
    private void addLog(LinkType type) {
        if (type == LinkType.UDP) {
            udpNetStateList.add(
                    new UdpNetState(
                            currentTask.getIspCode(),
                            currentTask.getLabel(),
                            currentTask.getDomain(),
                            currentTask.getPort()));
            return;
        }
        wsNetStateList.add(
                new WsNetState(
                        currentTask.getIspCode(),
                        currentTask.getLabel(),
                        currentTask.getDomain(),
                        currentTask.getPort()));
    }

    /**
     * Relies on onStart having already added an entry of the same type through addLog.
     */
    private void editLog(LinkType type, String url, String ip, String message) {
        if (type == LinkType.UDP) {
            UdpNetState bean = udpNetStateList.getLast();
            bean.setUrl(url);
            bean.setIp(ip);
            bean.setMessage(message);
            bean.setHasMessage(true);
        } else {
            WsNetState bean = wsNetStateList.getLast();
            bean.setUrl(url);
            bean.setIp(ip);
            bean.setMessage(message);
            bean.setHasMessage(true);
        }
    }

    /**
     * Lists are created on first use, and values are stored as text by string concatenation, so
     * 12.5f is stored as "12.5".
     */
    private void editLog(LinkType type, float average, float loss) {
        if (type == LinkType.UDP) {
            UdpNetState bean = udpNetStateList.getLast();
            ArrayList<String> average1 = bean.getAverageList();
            if (average1 == null) {
                average1 = new ArrayList<>();
                bean.setAverageList(average1);
            }
            average1.add(average + "");
            ArrayList<String> packetLoss = bean.getLossList();
            if (packetLoss == null) {
                packetLoss = new ArrayList<>();
                bean.setLossList(packetLoss);
            }
            packetLoss.add(loss + "");
        } else {
            WsNetState bean = wsNetStateList.getLast();
            ArrayList<String> average1 = bean.getAverageList();
            if (average1 == null) {
                average1 = new ArrayList<>();
                bean.setAverageList(average1);
            }
            average1.add(average + "");
        }
    }

    /**
     * stop stays raised until the next checkLinkInfo; the socket is destroyed and the queue
     * cleared, while the recorded net-state lists are kept.
     */
    public void destroy() {
        try {
            stop = true;
            if (currentSocket != null) {
                currentSocket.destroy();
                currentSocket = null;
            }

            if (currentTask != null) {
                currentTask = null;
            }
            checkTaskList.clear();
        } catch (Exception e) {
            Log.e(TAG, "destroy error:" + e.getMessage());
            e.printStackTrace();
        }
    }

}
