/*
 * Wraps one game icon string; CloudGood holds these in goodGameIconList.
 */
package cn.galtator.cloudphone.service.vo

class GameIcon(
    var gameIcon: String? = null,
)
