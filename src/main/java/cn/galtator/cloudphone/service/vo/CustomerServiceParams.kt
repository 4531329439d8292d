package cn.galtator.cloudphone.service.vo

/**
 * The order details handed to customer service (the qidian_ex fields of the chat page); sent as
 * the params map of CustomerServiceRequest.
 */
class CustomerServiceParams(
    val qidian_ex1: String?,
    val qidian_ex2: String?,
    val qidian_ex3: String?,
    val qidian_ex4: String?,
    val qidian_ex5: String?,
    val qidian_ex6: String?,
) : AbstractMap<String, Any?>() {
    override val entries: Set<Map.Entry<String, Any?>>
        get() = mapOf(
            "qidian_ex1" to qidian_ex1, "qidian_ex2" to qidian_ex2, "qidian_ex3" to qidian_ex3,
            "qidian_ex4" to qidian_ex4, "qidian_ex5" to qidian_ex5, "qidian_ex6" to qidian_ex6,
        ).entries
}
