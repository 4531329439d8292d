package cn.galtator.cloudphone.create.adapter

/** An icon with its caption, e.g. a spec of a config. */
data class ImageData(
    val url: String,
    val name: String,
)
