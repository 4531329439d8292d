/*
 * Describes one activity popup: its content, link target, schedule, audience and display
 * frequency. Only id, notRemind and status are required, and most other fields default to null.
 * frequency defaults to EVERY_TIME's value and supersedes the deprecated interval and notRemind
 * fields. getMMKVKey names the stored last-shown time for this activity.
 */
package cn.galtator.cloudphone.service.vo

import com.galtator.user.UserManager

data class ActivityResp(
    val activityId: String? = null,
    val createTime: String? = null,
    val creater: String? = null,
    val popType: String? = null,
    val popContent: String? = null,
    // 活动弹窗开和结束时间
    val endTime: String? = null,
    val id: Int,
    @Deprecated("被[frequency]取代")
    val interval: Long = 0L,
    val modifier: String? = null,
    val modifyTime: String? = null,
    val name: String? = null,
    // 是否需要点击关闭后，次数不再提示 1需要，2不需要
    @Deprecated("被[frequency]取代")
    val notRemind: Int,
    val popImgUrl: String? = null,
    val startTime: String? = null,
    // 状态1为启用，0为禁用
    val status: Int,
    // 链接类型: 1. 无链接，2.网页，3.小程序', 4:APP
    val targetPage: String? = null,
    // 链接目标值 (如果targetPage=1为无链接，该字段就不需要写", 2为网页链接，该字段写网页链接地址", 3为小程序， 该字段就写小程序id")
    // 跳转code值
    val targetUrl: String? = null,
    // 链接目标值名称(如果targetPage=1为无链接，该字段就不需要写", 2为网页链接，该字段写小程序名称", 3为APP， 该字段就写APP展示名称")"
    val targetUrlTitle: String? = null,
    // 目标用户: 1 === app用户, 2 === PC用户
    val userType: Int? = null,
    // 0或者null代表不需要频率控制，>0代表需要频率控制的规则
    val frequency: Int? = FREQUENCY.EVERY_TIME.value,
    val selectPage: Int?,
    val activityCode: String?,
    val channel: Any?,
    val floatBtnImgUrl: Any?,
    val isWhetherBigUser: Boolean?,
    val mobileCloseBallImg: String?,
    val mobileFloatBall: String?,
    val pcGoodLabel: Any?,
    val pcPopImgUrl: Any?,
    val tabbar: String?,
    // tab页设置
    val targetTabTitle: Any?,
    // 是否是活动页快捷入口 0 = 否 1 = 是
    val displayPosition: String? = null,
    val frequencyToken: String? = null,
    val frequencyMode: String? = null,
) {
    /**
     * The value is the integer carried in frequency, so a frequency of 0, null or any other number
     * matches no constant here.
     */
    enum class FREQUENCY(val value: Int) {
        EVERY_TIME(1), // 每次启动都弹
        ONLY_ONE(2),   // 只弹一次
        EVERY_DAY(3),  // 每天弹一次
    }

    fun getMMKVKey(): String {
        // The key varies by user and activity id; with no current user the userId part becomes
        // "null", e.g. "lastActivityDialogShowTime_null_7" for id 7.
        return "lastActivityDialogShowTime_${UserManager.getCurrentUserInfo()?.userId}_${id}"
    }
}
