package com.galnolix.armrtc.v2.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 开流请求体。
 */
@Serializable
data class StreamStartRequest(
    /** 云机推流帧率档位。 */
    @SerialName("streaming_fps_level") val streamingFpsLevel: String,
    /** 云机推流码率档位。 */
    @SerialName("streaming_bitrate_level") val streamingBitrateLevel: String,
    /** 云机推流清晰度档位。 */
    @SerialName("streaming_resolution_level") val streamingResolutionLevel: String,
)
