package cn.galtator.cloudphone.service

import java.io.EOFException
import okio.Buffer

/** The default client, for callers that take no ApiService parameter. */
val apiService: ApiService
    get() = ServiceManager.retrofit

/** The same service under the name the transfer screen uses. */
val vmosService: ApiService
    get() = ServiceManager.retrofit

/**
 * True when the first code points of [buffer] are text (no control characters other than
 * whitespace); the buffer itself is not consumed.
 */
fun isProbablyUtf8(buffer: Buffer): Boolean {
    try {
        val prefix = Buffer()
        buffer.copyTo(prefix, 0, minOf(buffer.size, 64L))
        repeat(16) {
            if (prefix.exhausted()) return true
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) return false
        }
        return true
    } catch (e: EOFException) {
        return false
    }
}
