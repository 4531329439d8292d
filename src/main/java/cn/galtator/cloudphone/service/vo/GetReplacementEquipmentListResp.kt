/*
 * Configs a phone may be replaced with: the current configId and provider type, plus the candidate
 * configs.
 */
package cn.galtator.cloudphone.service.vo

class GetReplacementEquipmentListResp(
    var configId: Int? = null,
    var serviceProviderType: Int? = null,
    var configList: List<ReplacementConfigVo>? = null,
) {
    /**
     * isSelected is a local pick flag and is false by default.
     */
    class ReplacementConfigVo(
        var configId: Int? = null,
        var configName: String? = null,
        var configBlurb: String? = null,
        var serviceProviderType: Int? = null,
        var isSelected: Boolean = false,
    )
}
