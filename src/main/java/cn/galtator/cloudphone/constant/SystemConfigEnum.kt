package cn.galtator.cloudphone.constant

/**
 * Keys of the server's system configs: callers send a key's class simple name to getSystemConfig.
 */
sealed class SystemConfigEnum {
    object app_idle_time : SystemConfigEnum()
    object speed_test_url : SystemConfigEnum()
    object first_purchase_limits : SystemConfigEnum()
    object coupon_list_page_url : SystemConfigEnum()
    object buy_cloud_goods_times : SystemConfigEnum()
    object buy_cloud_goods_hourly_times : SystemConfigEnum()
}
