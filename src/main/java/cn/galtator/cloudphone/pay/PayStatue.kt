/*
 * Models the payment flow as a closed set of states. Most are data-less singletons, grouped as an
 * in-progress state followed by its _NO and _YES outcomes. CREATE_CLOUD_POD_YES and
 * REGION_STOCK_SHORTAGE are classes that carry data. Because the class is sealed, a when over
 * PayStatue can be checked for exhaustiveness.
 */
package cn.galtator.cloudphone.pay

sealed class PayStatue {

    object INIT : PayStatue()

    /**
     * 下单
     */
    object REORDERING : PayStatue()

    object REORDER_NO : PayStatue()
    object REORDER_YES : PayStatue()

    /**
     * 库存锁定
     */
    object UN_STOCKING : PayStatue()

    object UN_STOCKING_NO : PayStatue()

    object UN_STOCKING_YES : PayStatue()

    /**
     * 支付宝支付
     */
    object PAYING_ALIPAY : PayStatue()

    object ALIPAY_NO : PayStatue()
    object ALIPAY_YES : PayStatue()

    /**
     * 微信支付
     */
    object PAYING_WEIXIN : PayStatue()
    object WEIXIN_NO : PayStatue()
    object WEIXIN_YES : PayStatue()

    /**
     * 创建云机
     */
    object CREATE_CLOUD_POD_NO : PayStatue()

    /**
     * This is a class, not an object, because each success carries its own order id, which may be
     * null.
     */
    class CREATE_CLOUD_POD_YES(val orderId: String?) : PayStatue()

    /**
     * 区域库存不足
     */
    class REGION_STOCK_SHORTAGE(
        val stock: RegionStockShortage,
        val prepayInfoData: PrepayInfoData
    ) : PayStatue()


    object DESTORY : PayStatue()

    /**
     * 按小时支付
     */
    object PAYING_HOURLY : PayStatue()

    object PAY_HOURLY_NO : PayStatue()

    object PAY_HOURLY_YES : PayStatue()

    /**
     * 重新支付
     */
    object RE_PAY_ING : PayStatue()

    object RE_PAY_NO : PayStatue()

    object RE_PAY_YES : PayStatue()

    /**
     * 支付成功，但仍需创建云机
     */
    object PAY_YES_BUT_NEED_CREATE_CLOUD_POD: PayStatue()
}
