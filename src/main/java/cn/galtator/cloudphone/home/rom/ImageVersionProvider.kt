/*
 * Names the three backends that image version lists and upgrades are routed to.
 */
package cn.galtator.cloudphone.home.rom

enum class ImageVersionProvider { VOLCANO, LOCAL, PAAS3 }
