/*
 * Turns the engine's profile-change results into completion of a quality change on the session,
 * only for its own playback generation and while the activity is alive.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.constant.CommonConstant
import cn.galtator.cloudphone.quality.DefaultQuality
import cn.galtator.cloudphone.quality.PlaybackQualitySession

import com.volcengine.cloudphone.apiservice.StreamProfileChangeCallBack

class StreamProfileListener(
    private val generation: Int,
    private val activity: CvmPhoneActivity,
    private val session: PlaybackQualitySession,
) : StreamProfileChangeCallBack {
    override fun onVideoStreamProfileChange(
        isSuccess: Boolean,
        requestType: Int,
        resultType: Int,
    ) {
        if (generation != activity.playbackGeneration ||
            activity.isFinishing ||
            activity.isDestroyed
        ) return
        val level = if (isSuccess) {
            // On success the level is the index of the profile whose first value equals
            // resultType, or -1 if none matches.
            CommonConstant.byteDanceProfileList.indexOfFirst { it.first == resultType }
        } else {
            // On failure the pending level is reported; with none pending the callback does
            // nothing.
            session.pendingLevel ?: return
        }
        DefaultQuality.complete(session, level, isSuccess)
    }

    override fun onError(code: Int, msg: String) {
        if (generation != activity.playbackGeneration ||
            activity.isFinishing ||
            activity.isDestroyed
        ) return
        session.pendingLevel?.let { DefaultQuality.complete(session, it, false) }
    }
}
