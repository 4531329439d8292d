/*
 * Builds an ordered list of stream profiles from one target, capping the fps and bitrate levels
 * ever lower and raising the resolution level to ever higher minimums.
 */
package com.galnolix.armrtc.v2.session

import kotlin.math.min

object AdaptiveQualityProfiles {
    /** Returns the target profile followed by progressively lower-quality fallbacks, without duplicates. */
    fun from(target: StreamQualityProfile): List<StreamQualityProfile> {
        // Example: target (5,5,1) gives (5,5,1), (3,3,2), (2,2,3), (1,1,4); distinct() keeps first
        // occurrences, so target (1,1,4) yields one profile.
        return listOf(
            target,
            StreamQualityProfile(
                fpsLevel = min(target.fpsLevel, 3),
                bitrateLevel = min(target.bitrateLevel, 3),
                resolutionLevel = maxOf(target.resolutionLevel, 2)
            ),
            StreamQualityProfile(
                fpsLevel = min(target.fpsLevel, 2),
                bitrateLevel = min(target.bitrateLevel, 2),
                resolutionLevel = maxOf(target.resolutionLevel, 3)
            ),
            StreamQualityProfile(
                fpsLevel = min(target.fpsLevel, 1),
                bitrateLevel = min(target.bitrateLevel, 1),
                resolutionLevel = maxOf(target.resolutionLevel, 4)
            )
        ).distinct()
    }
}
