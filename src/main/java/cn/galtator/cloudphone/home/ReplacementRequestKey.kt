package cn.galtator.cloudphone.home

/** Identifies the target of a replacement load; toString hides all fields. */
data class ReplacementRequestKey(
    val equipmentId: Int?,
    val padCode: String?,
    val bindingVersion: Long,
    val userId: String,
    private val token: String?,
) {
    /**
     * Equality still uses every field, token included, so a token change makes a new key.
     */
    override fun toString(): String = "ReplacementRequestKey(redacted)"
}
