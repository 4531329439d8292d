package cn.galtator.cloudphone.service.vo

/** A region the buyer can pick on the purchase page; id is the server's region id as text. */
data class PurchaseRegionOption(
    val id: String,
    val name: String,
)
