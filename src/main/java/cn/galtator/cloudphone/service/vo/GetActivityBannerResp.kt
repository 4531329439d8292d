package cn.galtator.cloudphone.service.vo

/** One slide of the home banner (getUserActiveBanner); its link fields read as in [ActivityResp]. */
class GetActivityBannerResp(
    val id: Int? = null,
    val name: String? = null,
    val popImgUrl: String? = null,
    // 链接类型: 1. 无链接，2.网页，3.APP 内页面 (selectPage)，4.APP
    val targetPage: String? = null,
    val targetUrl: String? = null,
    val selectPage: Int? = null,
)
