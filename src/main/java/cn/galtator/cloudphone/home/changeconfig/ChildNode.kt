package cn.galtator.cloudphone.home.changeconfig

import cn.galtator.cloudphone.service.vo.GetUpOrDownEquipmentListResp
import com.chad.library.adapter.base.entity.node.BaseNode

/** One config a phone may change to, as a row of [ChildProvider]. */
class ChildNode(val node: GetUpOrDownEquipmentListResp.Wrap.UpOrDownGoodsConfigVo) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}
