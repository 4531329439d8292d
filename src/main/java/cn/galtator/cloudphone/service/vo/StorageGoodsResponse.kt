/*
 * Lists storage goods as DataBean entries: a storage and cluster name, a par value that is never
 * null and defaults to 0, an optional old par value, a subscript tip and a use time.
 */
package cn.galtator.cloudphone.service.vo

class StorageGoodsResponse(
    var data: List<DataBean>? = null,
) : BaseResponse() {
    class DataBean(
        var storageName: String? = null,
        var clusterName: String? = null,
        var parValue: Long = 0L,
        var oldParValue: Long? = null,
        var subscriptTips: String? = null,
        var useTime: Long? = null,
    )
}
