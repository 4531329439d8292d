/*
 * Three integer quality levels; value equality lets distinct() drop repeated profiles.
 */
package com.galnolix.armrtc.v2.session

data class StreamQualityProfile(
    val fpsLevel: Int,
    val bitrateLevel: Int,
    val resolutionLevel: Int
)
