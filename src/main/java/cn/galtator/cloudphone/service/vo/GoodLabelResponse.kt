/*
 * A label for a good: its style code, name, content text and image.
 */
package cn.galtator.cloudphone.service.vo

class GoodLabelResponse(
    var tagStyle: Int? = null,
    var tagName: String? = null,
    var tagContent: String? = null,
    var tagImage: String? = null,
)
