/*
 * Time goods as Data entries: names and a description, a price kept as text, a level, the goods,
 * config and time ids, and a charge type, all nullable.
 */
package cn.galtator.cloudphone.service.vo

class VolcanoTimeGoodsResponse(
    var data: List<Data>? = null,
) : BaseResponse() {
    class Data(
        var goodsName: String? = null,
        var configName: String? = null,
        var goodsDesc: String? = null,
        var goodsPrice: String? = null,
        var goodsLevel: Int? = null,
        var goodsId: Long? = null,
        var configId: Long? = null,
        var cloudGoodsTimeId: Long? = null,
        var chargeType: Int? = null,
    )
}
