/*
 * Wraps a WebSocketClient for one server URI and forwards its open, text, binary and close events
 * to a SocketCallback. The constructor signals onConnecting and builds the client, but nothing
 * connects until Connect or Connect(timeout) is called. Close or Release set manualStop to mark a
 * deliberate shutdown. After that, onClose skips the callback, and an open that completes later is
 * closed at once. The isConnected field gates Send, while isConnected() asks the client itself.
 */
package com.smart.socket;

import android.util.Log;

import com.garritor.EventContext;
import com.garritor.SocketErrorTable;
import com.garritor.WebSocketClient;
import com.smart.log.SmartLog;
import com.smart.log.SmartLogTrace;

import java.net.SocketException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class WSClient {
    private static final String TAG = "SocketClient";
    /**
     * Serializes connecting and releasing, so Release cannot run in the middle of a connect
     * attempt.
     */
    private final byte[] lock = new byte[0];
    private final URI serverUri;
    private WebSocketClient webSocketClient;
    private SocketCallback callBack;
    /**
     * Set only in onOpen, after the manualStop check. It is cleared on close, on error and on
     * Release.
     */
    private volatile boolean isConnected = false;
    /**
     * Once Close or Release sets this, nothing clears it, so any later open on this instance is
     * closed in onOpen.
     */
    private volatile boolean manualStop = false;

    public WSClient(URI uri, SocketCallback callBack) {
        android.util.Log.d(TAG, String.format("socket init uri=%s", uri));
        this.manualStop = false;
        this.serverUri = uri;
        this.callBack = callBack;
        if (callBack != null) {
            callBack.onConnecting(true);
        }
        initializeWebSocket();
    }

    private void initializeWebSocket() {
        webSocketClient = new WebSocketClient(serverUri) {
            @Override
            public void onOpen(EventContext context) {
                Log.i(TAG, "WSClient onOpen");
                long startTime = System.currentTimeMillis();
                SmartLogTrace.recordTime(startTime);
                Log.d("TimeConsuming", "websocket connected\ttime\t" + startTime + String.format("\tstatus=%s,\tmsg=%s", context.getStatus(), context.getMessage()));
                // A Release during the connect could not close the socket then, so it closes now.
                if (manualStop) {
                    close();
                    return;
                }
                isConnected = true;
                if (callBack != null) {
                    callBack.onOpen(context);
                }
                try {
                    // Turns off Nagle's algorithm so small frames go out at once. A failure is
                    // only printed and leaves the connection open.
                    getSocket().setTcpNoDelay(true);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void sendPing() {
                super.sendPing();
            }

            @Override
            public void onMessage(String message) {
                if (callBack != null) {
                    callBack.onMessage(message);
                }
            }

            @Override
            public void onMessage(ByteBuffer buffer) {
                if (callBack != null) {
                    callBack.onBinaryMessage(buffer);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                long startTime = System.currentTimeMillis();
                Log.d("TimeConsuming", "websocket on close\ttime\t" + startTime);
                // The callback receives the mapped SDK code and message, not the raw close code.
                SocketErrorTable.ErrorInfo errInfo = SocketErrorTable.getSocketErr(code);
                isConnected = false;
                if (!manualStop) {
                    Log.e(TAG, String.format("ws client onClose code=%s,reason=%s，stop = %s", errInfo.getSdkCode(), errInfo.getErrMsg(), true));
                    if (callBack != null) {
                        callBack.onClose(errInfo.getSdkCode(), errInfo.getErrMsg(), remote);
                    }
                } else {
                    Log.e(TAG, "主动关闭连接");
                }
            }

            @Override
            public void onError(Exception ex) {
                long endTime = System.currentTimeMillis();
                Log.d("TimeConsuming", "websocket on error\ttime\t" + endTime);
                // Errors only log and clear the flag. The callback is not told from here.
                isConnected = false;
                SmartLog.e(TAG, "ws connection throw exception " + ex.getMessage());
                ex.printStackTrace();
            }
        };
        webSocketClient.setConnectionLostTimeout(0);
    }

    /**
     * Close only adds logging to Release. Both leave manualStop true, so the resulting onClose is
     * not forwarded.
     */
    public void Close() {
        SmartLog.e(TAG, "websocket close");
        synchronized (lock) {
            this.manualStop = true;
        }
        this.Release();
    }

    public void Connect() {
        synchronized (lock) {
            // Skips a client that is already open. A failed attempt is logged and not rethrown.
            if (this.webSocketClient != null && !this.webSocketClient.isOpen()) {
                try {
                    this.webSocketClient.connect();
                } catch (Exception e) {
                    Log.e(TAG, "Connect error: " + e.getMessage());
                }
            }
        }
    }

    public void Release() {
        synchronized (lock) {
            // The flags are set before close(), so the close event sees manualStop and skips the
            // callback.
            isConnected = false;
            manualStop = true;
            try {
                if (webSocketClient != null) {
                    SmartLog.e(TAG, "websocket release");
                    webSocketClient.close();
                    // The listener is dropped whenever a client exists, open or still connecting.
                    callBack = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "Close websocket error: " + e.getMessage());
            }
        }
    }

    public void Send(byte[] content) {
        try {
            // When not connected, the content is silently dropped, including while still
            // connecting or after Release.
            if (webSocketClient != null && isConnected) {
                // an empty payload is sent as a ping
                if (content == null || content.length == 0) {
                    webSocketClient.sendPing();
                } else {
                    webSocketClient.send(content);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "指令发送失败，客户端异常,sendErr=",e);
        }
    }

    public boolean hasPendingData() {
        if (webSocketClient != null) {
            try {
                // Any exception from the client is reported as no pending data.
                return webSocketClient.hasBufferedData();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public boolean isConnected() {
        // Reads the client's own open state, not the flag that Send checks, so the two can briefly
        // disagree. For example, right after Release the flag is false while the socket may still
        // be closing.
        return webSocketClient != null && webSocketClient.isOpen();
    }

    /**
     * Waits up to timeout milliseconds while holding the lock, so Release blocks until the attempt
     * ends. It returns false on timeout, on failure, or when the client is already open:
     * Connect(3000) on an open client returns false without trying.
     */
    public boolean Connect(int timeout) {
        boolean result = false;
        synchronized (lock) {
            if (this.webSocketClient != null && !this.webSocketClient.isOpen()) {
                try {
                    result = this.webSocketClient.connectBlocking(timeout, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    Log.e(TAG, "Connect error: " + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * onClose receives the mapped SDK code. Within this class, onConnecting is called only from
     * the constructor, always with true.
     */
    public interface SocketCallback {
        void onOpen(EventContext context);
        void onMessage(String message);
        void onBinaryMessage(java.nio.ByteBuffer buffer);
        void onClose(int stdCode, String message, boolean remote);
        void onConnecting(boolean reConnecting);
    }
}
