/*
 * Null-safe purchase gates: only an explicit true flag pauses or sells out, so null inputs stay
 * buyable.
 */
package cn.galtator.cloudphone.service.vo

/** Purchase-page gates: paused goods and sold-out configs. */

fun GoodTime?.isPauseBuy(): Boolean = this?.pauseBuyFlag == true

/**
 * Renamed on the JVM, since otherwise it would clash with the extension above, which compiles to
 * the same static signature.
 */
@JvmName("isPauseBuyOf")
fun isPauseBuy(goodTime: GoodTime?): Boolean = goodTime.isPauseBuy()

fun Config?.isSellOut(): Boolean = this?.sellOutFlag == true

@JvmName("isSellOutOf")
fun isSellOut(config: Config?): Boolean = config.isSellOut()

fun Config?.isSell(): Boolean = !isSellOut()
