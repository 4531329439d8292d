/*
 * Collects small helpers: expiry and monthly checks on a CloudVM, warning logging, formatted
 * account balance, a one-time preorder flag kept in MMKV, and width-based dp scaling.
 */
package com.galtator.utils.ex

import android.icu.text.DecimalFormat
import cn.galtator.cloudphone.helper.VMOSMMKV
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThrowableUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils
import java.util.Date

private val TAG = "UtilsEx"

/**
 * 判断授权是否已过期 begin开始时间  end结束时间
 */
fun isDeviceProtectionPeriod(begin: Date, end: Date): Boolean {
    // True when end is not after begin; equal times give 0 and so also return true.
    return end.time - begin.time <= 0
}

/**
 * 判断授权是否已过期
 */
fun CloudVM.isDeviceProtectionPeriod(): Boolean {
    return ExpiredTimerUtils.isExpired(authorizedExpirationTimeTamp)
}

/**
 * 判断是否是包月
 */
fun CloudVM.isPayMonthly(): Boolean {
    // Any non-empty signExpirationTime counts as monthly.
    return !signExpirationTime.isNullOrEmpty()
}
/**
 * The property getter would otherwise compile to the same JVM name as the isPayMonthly function,
 * so it gets its own.
 */
val CloudVM.isPayMonthly: Boolean @JvmName("isPayMonthlyValue") get() = isPayMonthly()

fun showWarning(clazz: Class<*>, message: String) {
    // Frame 1 is the caller of showWarning, so the log records where the warning came from.
    val line = Exception().stackTrace[1].toString()
    val classname = clazz.simpleName
    Log.w(
        "waring-$classname",
        "Internal panic: $message, classname:$classname line:$line"
    )
    ToastUtils.showShort(R.string.please_retry)
}

fun showWarning(message: String) {
    Log.w("Utils", "Warning: $message")
}


private val df  by lazy{DecimalFormat(",###")}

fun getUserYundouBalance(): String {
    return try {
        // A missing user or balance turns into the text "null", and any failure to parse it as a
        // number ends in the catch, which formats 0.
        var balance = UserManager.getCurrentUserInfo()?.accountBalance.toString()
        // 云豆内容千分位
        if (!balance.isNullOrEmptyPower())
            // The ",###" pattern groups thousands and shows no fraction digits, e.g. 1234567
            // becomes 1,234,567.
            balance = df.format(balance.toDouble())
        StringUtils.getString(R.string.format_yundou, balance)
    } catch (e: Exception) {
        Log.e(TAG, ThrowableUtils.getFullStackTrace(e))
        StringUtils.getString(R.string.format_yundou, 0)
    }
}

fun getUserYundouBalanceInt(): Int {
    return try {
        // A missing user or balance gives 0, as does any exception.
        UserManager.getCurrentUserInfo()?.accountBalance?.toInt() ?: 0
    } catch (e: Exception) {
        Log.e(TAG, ThrowableUtils.getFullStackTrace(e))
        0
    }
}

/**
 * 是否是第一次执行预下单操作
 */
fun isFirstExecutionPreorder(): Boolean{
    // Defaults to true until setFirstExecutionPreorder stores false under the same key.
    return VMOSMMKV.default_().getBoolean("first_preorder", true)
}
/**
 * 执行完预下单操作将一次标记给关闭
 */
fun setFirstExecutionPreorder(){
    VMOSMMKV.default_().putBoolean("first_preorder",false)
}

fun Int.dpToPxByDesignX(baseDp:Int = 360):Int{
    // Multiplies before the integer division so little precision is lost; e.g. 36 on a
    // 1080-pixel-wide screen with base 360 gives 36*1080/360 = 108.
    return this * ScreenUtils.getScreenWidth() / baseDp
}
