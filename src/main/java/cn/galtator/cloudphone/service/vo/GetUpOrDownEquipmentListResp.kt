package cn.galtator.cloudphone.service.vo

/** The configs a phone may change to (getUpOrDownEquipmentList), in groups. */
class GetUpOrDownEquipmentListResp(
    val list: List<Wrap>? = null,
) {
    class Wrap(
        val goodsConfigList: List<UpOrDownGoodsConfigVo>? = null,
    ) {
        class UpOrDownGoodsConfigVo(
            val configId: Int = 0,
            val configName: String? = null,
            val configIconUrl: String? = null,
            val configBlurb: String? = null,
            val dayAveragePrice: String? = null,
            val serviceProviderType: Int? = null,
            val videoConfig: Int? = null,
            /** Chosen on the change-config screen; not sent by the server. */
            var isSelected: Boolean = false,
        )
    }
}
