/*
 * A purchasable package with display names and texts, game icons, and its durations with prices
 * (GoodTime). It also holds the ids of its config and chosen duration, a charge and provider type,
 * and the month and timing flags. goodLevel defaults to 1 and both flags default to false.
 */
package cn.galtator.cloudphone.service.vo

class CloudGood(
    var goodId: Int? = null,
    var goodName: String? = null,
    var goodMonthName: String? = null,
    var goodBlurb: String? = null,
    var goodSpecifics: String? = null,
    var recommendContent: String? = null,
    var sellOutFlag: Boolean? = null,
    var goodGameIconList: List<GameIcon>? = null,
    var goodTimeList: List<GoodTime>? = null,
    var configId: Long? = null,
    var cloudGoodsTimeId: Long? = null,
    var chargeType: Int? = null,
    var goodLevel: Int = 1,
    var month: Boolean = false,
    var timing: Boolean = false,
    var serviceProviderType: Int? = null,
) : java.io.Serializable
