/*
 * Writes one key=value cookie for a single fixed domain into the WebView cookie store. The
 * overload without a manager also flushes the shared instance.
 */
package com.galtator.utils

import android.webkit.CookieManager

object CookieUtils {
    /** 传入自定义实例 */
    fun setCookie(cookieManager: CookieManager, key: String, value: String?) {
        cookieManager.apply {
            setAcceptCookie(true)
            // A null value is interpolated as the text "null", so a cookie is still written rather
            // than removed.
            setCookie(".provider.example", "$key=$value")
        }
    }

    /** 不传实例，自动获取 CookieManager */
    fun setCookie(key: String, value: String?) {
        val cm = CookieManager.getInstance()
        setCookie(cm, key, value)
        cm.flush() // 立即落盘
    }
}
