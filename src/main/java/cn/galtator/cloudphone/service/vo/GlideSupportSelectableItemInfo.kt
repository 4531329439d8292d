package cn.galtator.cloudphone.service.vo

/** An installed app offered in a pick list (icon loaded by Glide from packageName). */
data class GlideSupportSelectableItemInfo(
    val name: String? = null,
    val packageName: String? = null,
    var selected: Boolean = false,
)
