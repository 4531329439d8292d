/*
 * A tag's name with its style code, both nullable.
 */
package cn.galtator.cloudphone.service.vo

class TagInfo(
    var tagName: String? = null,
    var tagStyle: Int? = null,
)
