/*
 * The server's rules for each operation. Each OperateInfo gives, for a scene and an opType,
 * whether to show it, whether it can be clicked, and a click toast.
 */
package cn.galtator.cloudphone.service.vo

class EquipmentOperateInfo(
    var operateInfos: List<OperateInfo>? = null,
) {
    /**
     * opType names an OpType subclass by its simple name.
     */
    class OperateInfo(
        var scene: String? = null,
        var opType: String? = null,
        var opTip: String? = null,
        var canShow: Boolean? = null,
        var canClick: Boolean? = null,
        var clickToast: String? = null,
    )
}
