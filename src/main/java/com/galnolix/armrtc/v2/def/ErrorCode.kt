/*
 * Defines the SDK's integer error codes and an annotation that lint uses to limit annotated Int
 * values to this set.
 */
package com.galnolix.armrtc.v2.def

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * SDK 错误码：
 * - [ERROR_START_GENERAL]：开流通用失败。
 * - [ERROR_START_JOIN_ROOM]：加入房间失败。
 * - [ERROR_MULTI_START_JOIN_ROOM]：多次加入房间均失败。
 * - [ERROR_SERVICE]：服务错误。
 * - [ERROR_EMPTY_POD_CODE]：未传 pod。
 * - ERROR_FILE_*：文件传输相关错误。
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    ErrorCode.ERROR_START_GENERAL,
    ErrorCode.ERROR_START_JOIN_ROOM,
    ErrorCode.ERROR_MULTI_START_JOIN_ROOM,
    ErrorCode.ERROR_SERVICE,
    ErrorCode.ERROR_EMPTY_POD_CODE,
    ErrorCode.ERROR_FILE_PATH_EMPTY,
    ErrorCode.ERROR_FILE_UN_EXIT,
    ErrorCode.ERROR_FILE_UN_FILE,
    ErrorCode.ERROR_FILE_OVERSIZE
)
/**
 * Source retention drops the annotation after compilation, so values are plain Ints at runtime.
 */
annotation class ErrorCode {
    companion object {
        /**
         * Start, room, service and pod errors use 10000 to 10004, and file errors begin at 10020.
         */
        const val ERROR_START_GENERAL = 10000
        const val ERROR_START_JOIN_ROOM = 10001
        const val ERROR_SERVICE = 10002
        const val ERROR_EMPTY_POD_CODE = 10003
        /**
         * Any new code must also be added to the IntDef list, or lint will reject it.
         */
        const val ERROR_MULTI_START_JOIN_ROOM = 10004
        /** 文件路径为空 */
        const val ERROR_FILE_PATH_EMPTY = 10020
        /** 文件不存在 */
        const val ERROR_FILE_UN_EXIT = 10021
        /** 非匹配是文件 */
        const val ERROR_FILE_UN_FILE = 10022
        /** 文件过大 */
        const val ERROR_FILE_OVERSIZE = 10023
    }
}
