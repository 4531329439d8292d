package cn.galtator.cloudphone.groupcontrol

/** Which masters group control drives through the H5 page: every supplier without a native group SDK ("1" Baidu, "5" LingYi). */
internal object MobileGroupWebRoute {
    fun supports(supplierType: String): Boolean = supplierType !in setOf("1", "5")
}
