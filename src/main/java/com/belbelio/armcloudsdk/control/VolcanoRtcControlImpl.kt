/*
 * Drives a ByteRTC session for a cloud phone. initRtcControl stores the RTCVideo engine, the main
 * RTCRoom and the user and room ids, and setMultiRtcRoom can add a second room. Message and
 * publish calls go to both rooms when they are set, capture and camera calls go to the engine, and
 * pause, resume and mute act only on the main room's subscribed streams. An integer state, read
 * through getState, is rewritten by pause, resumePlay, stop and the two mute methods.
 * initRtcControl must run before videoCapture(true), which dereferences the engine with !!.
 */
package com.belbelio.armcloudsdk.control

import com.belbelio.armcloudsdk.innerapi.IRtcCloudControlManager
import com.galnolix.sdk.u406u4c0u4cf.TaskDescription.StateListAnimator.StateListAnimator as log
import com.ss.bytertc.engine.RTCRoom
import com.ss.bytertc.engine.RTCVideo
import com.ss.bytertc.engine.data.CameraId
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.data.StreamIndex
import com.ss.bytertc.engine.data.VideoOrientation
import com.ss.bytertc.engine.data.VideoSourceType
import com.ss.bytertc.engine.type.MediaStreamType
import com.ss.bytertc.engine.type.MessageConfig
import com.ss.bytertc.engine.type.PauseResumeControlMediaType
import com.ss.bytertc.engine.video.VideoDecoderConfig

class VolcanoRtcControlImpl : IRtcCloudControlManager {


    /**
     * Main room, which may stay null; every use goes through a safe call, so each call on it is
     * skipped while it is null.
     */
    private var mRTCRoom: RTCRoom? = null
    private var mRTCVideo: RTCVideo? = null
    /**
     * Optional second room, set only by setMultiRtcRoom. Messages and publish changes are repeated
     * to it, but pause, resume and mute are not.
     */
    private var mMultiRTCRoom: RTCRoom? = null
    private var mUserId = ""
    private var mCloudRoomId = ""


    // State codes: 1 initial, 2 paused, 3 resumed, 8 stopped; 6 and 7 come from the mute transitions
    private var mRtcCloudPhoneState: Int = 1


    /**
     * Overwrites all four fields without touching the state or the second room. roomId and userId
     * are later used to build the decoder stream key in videoCapture.
     */
    fun initRtcControl(rtcRoom: RTCRoom?, rTCVideo: RTCVideo, userId: String, roomId: String) {
        mRTCRoom = rtcRoom
        mRTCVideo = rTCVideo
        mUserId = userId
        mCloudRoomId = roomId
    }

    /**
     * When both rooms are set, the same text is sent once in each room.
     */
    override fun sendRoomMessage(msg: String) {
        log(TAG, "sendRoomMessage msg: $msg")
        mRTCRoom?.sendRoomMessage(msg)
        mMultiRTCRoom?.sendRoomMessage(msg)
    }

    override fun sendUserMessage(userId: String, msg: String) {
        log(TAG, "sendUserMessage userId:$userId msg: $msg")
        mRTCRoom?.sendUserMessage(userId, msg, MessageConfig.RELIABLE_ORDERED)
        mMultiRTCRoom?.sendUserMessage(userId, msg, MessageConfig.RELIABLE_ORDERED)
    }

    override fun publishAudioStream(isPush: Boolean) {
        if (isPush){
            mRTCRoom?.publishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_AUDIO)
            mMultiRTCRoom?.publishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_AUDIO)
        }else{
            mRTCRoom?.unpublishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_AUDIO)
            mMultiRTCRoom?.unpublishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_AUDIO)
        }
    }

    override fun publishVideoStream(isPush: Boolean) {
        if (isPush){
            mRTCRoom?.publishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_VIDEO)
            mMultiRTCRoom?.publishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_VIDEO)
        }else{
            mRTCRoom?.unpublishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_VIDEO)
            mMultiRTCRoom?.unpublishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_VIDEO)
        }
    }

    override fun publishAudioAndVideoStream(isPush: Boolean) {
        if (isPush){
            mRTCRoom?.publishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_BOTH)
            mMultiRTCRoom?.publishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_BOTH)
        }else{
            mRTCRoom?.unpublishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_BOTH)
            mMultiRTCRoom?.unpublishStream(MediaStreamType.RTC_MEDIA_STREAM_TYPE_BOTH)
        }
    }

    override fun videoCapture(isOpen: Boolean) {
        if (isOpen){
            // Built from the ids given to initRtcControl; before that call, both ids are still the
            // empty strings they start as.
            val streamKey = RemoteStreamKey(mCloudRoomId, mUserId, StreamIndex.STREAM_INDEX_MAIN)
            mRTCVideo?.setVideoDecoderConfig(streamKey, VideoDecoderConfig.VIDEO_DECODER_CONFIG_BOTH)
            // This non-null assertion throws NullPointerException if initRtcControl has not
            // supplied the engine. In that case the decoder config call just above has already
            // been skipped without error.
            mRTCVideo!!.setVideoSourceType(StreamIndex.STREAM_INDEX_MAIN, VideoSourceType.VIDEO_SOURCE_TYPE_INTERNAL)
            mRTCVideo!!.setVideoOrientation(VideoOrientation.PORTRAIT)
            mRTCVideo?.startVideoCapture()
        }else{
            mRTCVideo?.stopVideoCapture()
        }
    }

    override fun audioCapture(isOpen: Boolean) {
        if (isOpen){
            mRTCVideo?.startAudioCapture()
        }else{
            mRTCVideo?.stopAudioCapture()
        }
    }

    override fun muteAudio(isMute: Boolean) {
        if (isMute){
            mRTCRoom?.pauseAllSubscribedStream(PauseResumeControlMediaType.AUDIO)
        }else{
            mRTCRoom?.resumeAllSubscribedStream(PauseResumeControlMediaType.AUDIO)
        }
        // The tracked state follows audio and video as a pair. 6 is reached when audio is resumed
        // while video is not, 7 when audio is muted while video plays, and muting audio from 6
        // gives 2. For example, from 3, muteAudio(true) gives 7 and muteAudio(false) returns it to
        // 3. The state changes even when mRTCRoom is null.
        when(mRtcCloudPhoneState){
            1 -> {
                mRtcCloudPhoneState = if (isMute){
                    1
                }else{
                    6
                }
            }
            2 -> {
                mRtcCloudPhoneState = if (isMute){
                    2
                }else{
                    6
                }
            }

            3 -> {
                mRtcCloudPhoneState = if (isMute){
                    7
                }else{
                    3
                }
            }

            6 -> {
                mRtcCloudPhoneState = if (isMute){
                    2
                }else{
                    6
                }
            }

            7 -> {
                mRtcCloudPhoneState = if (isMute){
                    7
                }else{
                    3
                }
            }

            else -> {
                // Any other value, such as 8 after stop, becomes 1 whatever isMute is.
                mRtcCloudPhoneState = 1
            }
        }
    }

    override fun muteVideo(isMute: Boolean) {
        if (isMute){
            mRTCRoom?.pauseAllSubscribedStream(PauseResumeControlMediaType.VIDEO)
        }else{
            mRTCRoom?.resumeAllSubscribedStream(PauseResumeControlMediaType.VIDEO)
        }

        // Same table as muteAudio with the roles swapped: muting video from 3 gives 6, unmuting it
        // from 6 returns to 3, and muting it from 7 gives 2. For example, from 3, muteVideo(true)
        // gives 6, then muteAudio(true) gives 2.
        when(mRtcCloudPhoneState){
            1 -> {
                mRtcCloudPhoneState = if (isMute){
                    1
                }else{
                    7
                }
            }
            2 -> {
                mRtcCloudPhoneState = if (isMute){
                    2
                }else{
                    7
                }
            }

            3 -> {
                mRtcCloudPhoneState = if (isMute){
                    6
                }else{
                    3
                }
            }

            6 -> {
                mRtcCloudPhoneState = if (isMute){
                    6
                }else{
                    3
                }
            }

            7 -> {
                mRtcCloudPhoneState = if (isMute){
                    2
                }else{
                    7
                }
            }

            else -> {
                // As in muteAudio, a stopped or unknown state resets to 1.
                mRtcCloudPhoneState = 1
            }
        }
    }

    /**
     * Can be called at any time; later sends and publish calls also reach this room, and stop
     * leaves it.
     */
    fun setMultiRtcRoom(rtcRoom: RTCRoom){
        mMultiRTCRoom = rtcRoom
    }

    override fun getState(): Int {
        return mRtcCloudPhoneState
    }

    /**
     * Sets state 2 even when there is no main room; only the main room is paused.
     */
    override fun pause() {
        mRTCRoom?.pauseAllSubscribedStream(PauseResumeControlMediaType.AUDIO_AND_VIDEO)
        mRtcCloudPhoneState = 2
    }

    override fun resumePlay() {
        mRTCRoom?.resumeAllSubscribedStream(PauseResumeControlMediaType.AUDIO_AND_VIDEO)
        mRtcCloudPhoneState = 3
    }

    override fun switchCamera(isBack: Boolean) {
        if (isBack){
            mRTCVideo?.switchCamera(CameraId.CAMERA_ID_BACK)
        }else{
            mRTCVideo?.switchCamera(CameraId.CAMERA_ID_FRONT)
        }
    }

    /**
     * Capture is stopped and both rooms unpublish before either room is left. The room and engine
     * references are kept afterwards, so later calls still reach them.
     */
    override fun stop() {
        audioCapture(false)
        videoCapture(false)
        publishAudioAndVideoStream(false)
        mRTCRoom?.leaveRoom()
        if (mMultiRTCRoom != null){
            mMultiRTCRoom?.leaveRoom()
        }
        mRtcCloudPhoneState = 8
    }

    companion object{
        private const val  TAG = "VolcanoRtcControlImpl"
    }




}
