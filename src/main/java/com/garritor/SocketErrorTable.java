/*
 * Maps WebSocket close codes and a few negative local codes to ErrorInfo entries, each holding an
 * SDK error code, the original code and a Chinese message. The table is filled once in a static
 * block and afterwards only read through getSocketErr, which substitutes the 1099 entry for any
 * code the table lacks.
 */
package com.garritor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * WebSocket连接异常转换
 */
public class SocketErrorTable implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Map<Integer, ErrorInfo> errorMap = new HashMap<>();

    static {

        // Negative codes count down from 60501099: -1 gives 60501098 and -2 gives 60501097.
        errorMap.put(-1, new ErrorInfo(60501098, -1, "推流服务未连接"));
        errorMap.put(-2, new ErrorInfo(60501097, -2, "推流连接关闭时出现了错"));
        errorMap.put(-3, new ErrorInfo(60501096, -3, "推流连接被刷新并关闭"));

        // Close codes from 1000 map to 60500000 plus the code, so 1006 becomes 60501006.
        errorMap.put(1000, new ErrorInfo(60501000, 1000, "推流连接正常关闭"));
        errorMap.put(1001, new ErrorInfo(60501001, 1001, "即将停止使用或断开网络连接"));
        errorMap.put(1002, new ErrorInfo(60501002, 1002, "服务器错误导致连接断开"));
        errorMap.put(1003, new ErrorInfo(60501003, 1003, "接收到了无法接受的数据类型而关闭连接"));
        errorMap.put(1005, new ErrorInfo(60501005, 1005, "没有收到状态码（由对方发送了一个空的关闭帧）"));
        errorMap.put(1006, new ErrorInfo(60501006, 1006, "连接被异常关闭，没有发送关闭帧"));
        errorMap.put(1007, new ErrorInfo(60501007, 1007, "接收到的消息数据不符合消息类型的要求导致关闭连接"));
        errorMap.put(1008, new ErrorInfo(60501008, 1008, "违反了策略而被关闭"));
        errorMap.put(1009, new ErrorInfo(60501009, 1009, "缓冲区过大而被关闭"));
        errorMap.put(1010, new ErrorInfo(60501010, 1010, "客户端终止连接"));
        errorMap.put(1011, new ErrorInfo(60501011, 1011, "务器遇到意外情况，无法完成请求"));
        errorMap.put(1012, new ErrorInfo(60501012, 1012, "服务正在重启"));
        errorMap.put(1013, new ErrorInfo(60501013, 1013, "服务过载"));
        errorMap.put(1014, new ErrorInfo(60501014, 1014, "服务端错误"));
        errorMap.put(1015, new ErrorInfo(60501015, 1015, "连接被关闭，TLS握手失败"));
        errorMap.put(1099, new ErrorInfo(60501099, 1099, "websocket未知异常"));
    }

    public static ErrorInfo getSocketErr(int code) {
        ErrorInfo errorInfo = errorMap.get(code);
        // No entry is null, so the fallback applies only to absent keys: 1004 is not listed and
        // yields the 1099 entry with SDK code 60501099.
        if (errorMap.get(code) == null) {
            return errorMap.get(1099);
        } else {
            return errorInfo;
        }
    }

    public static class ErrorInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private int sdkCode;
        private int socketCode;
        private String errMsg;

        /**
         * Package-private, so entries can be created only inside this package.
         */
        ErrorInfo(int sdkCode, int socketCode, String errMsg) {
            this.socketCode = socketCode;
            this.errMsg = errMsg;
            this.sdkCode = sdkCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public int getSdkCode() {
            return sdkCode;
        }

        public int getSocketCode() {
            return socketCode;
        }
    }
}
