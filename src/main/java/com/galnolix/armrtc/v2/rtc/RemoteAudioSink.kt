/*
 * Forwards decoded remote audio from a WebRTC AudioTrack to an IStreamListener without compiling
 * against the sink interface. It looks up the sink interface and the track's addSink and
 * removeSink by reflection, then caches the class and both methods in fields. One dynamic proxy is
 * created and reused across tracks. The proxy turns each onData call that carries a ByteBuffer
 * into dispatchAudio, which hands the buffer to whichever listener is set at that moment. detach
 * removes that proxy from the current track, and attaching a different track detaches the previous
 * one first.
 */
package com.galnolix.armrtc.v2.rtc

import com.galnolix.armrtc.v2.innerapi.IStreamListener
import com.galnolix.armrtc.v2.util.ArmLogUtil
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import org.webrtc.AudioTrack

/**
 * 远端音频输出 sink。
 *
 * 通过反射接入 `org.webrtc.AudioTrackSink`，避免硬依赖特定版本 SDK。
 */
internal class RemoteAudioSink(
    listener: IStreamListener?
) {

    /**
     * Holds the sink interface and the two track methods together; it is built only when all three
     * resolve.
     */
    private data class SinkBinding(
        val sinkClass: Class<*>,
        val addSink: Method,
        val removeSink: Method
    )

    private companion object {
        private const val TAG = "RemoteAudioSink"
        private const val AUDIO_TRACK_SINK_CLASS = "org.webrtc.AudioTrackSink"
    }

    /**
     * Read on whatever thread invokes the proxy's onData, so it is volatile and can be swapped by
     * setListener while audio is flowing.
     */
    @Volatile
    private var listener: IStreamListener? = listener

    @Volatile
    private var attachedTrack: AudioTrack? = null

    @Volatile
    private var sinkClass: Class<*>? = null

    @Volatile
    private var addSinkMethod: Method? = null

    @Volatile
    private var removeSinkMethod: Method? = null

    /**
     * Created on the first successful resolution and kept for the object's lifetime, so removeSink
     * receives the same instance that addSink was given.
     */
    @Volatile
    private var sinkProxy: Any? = null

    /**
     * Lets only the first unsupported-runtime message be logged instead of one per attach or
     * detach.
     */
    @Volatile
    private var unsupportedLogged = false

    fun attach(track: AudioTrack) {
        if (attachedTrack === track) {
            ArmLogUtil.d(TAG, "attach: already attached to track=${track.id()}, skip")
            return
        }
        // Only one track is bound at a time, so the previous track is unbound before the new one
        // is bound.
        if (attachedTrack != null) {
            detach()
        }
        val binding = resolveSinkBinding(track) ?: return
        val proxy = sinkProxy ?: createSinkProxy(binding.sinkClass).also { sinkProxy = it }
        runCatching {
            binding.addSink.invoke(track, proxy)
        }.onSuccess {
            // Set only when addSink did not throw, so a failed attach leaves nothing for detach to
            // undo.
            attachedTrack = track
            ArmLogUtil.d(TAG, "attached to track=${track.id()}")
        }.onFailure {
            ArmLogUtil.w(TAG, "attach: addSink failed: ${it.message}")
        }
    }

    fun detach() {
        val track = attachedTrack ?: return
        // Without a proxy nothing can have been added, so the track reference is simply cleared.
        val proxy = sinkProxy ?: run {
            attachedTrack = null
            return
        }
        val binding = resolveSinkBinding(track)
        if (binding != null) {
            runCatching {
                binding.removeSink.invoke(track, proxy)
            }.onFailure {
                ArmLogUtil.w(TAG, "detach: removeSink failed: ${it.message}")
            }
        }
        // Cleared even when removeSink failed or could not be resolved, so a later attach to the
        // same track is not skipped.
        attachedTrack = null
        ArmLogUtil.d(TAG, "detached from track=${track.id()}")
    }

    fun setListener(listener: IStreamListener?) {
        this.listener = listener
    }

    private fun resolveSinkBinding(track: AudioTrack): SinkBinding? {
        val resolvedSinkClass = sinkClass ?: runCatching {
            Class.forName(AUDIO_TRACK_SINK_CLASS)
        }.getOrElse {
            logUnsupported("AudioTrackSink is not available in current WebRTC runtime")
            return null
        }.also { sinkClass = it }
        // Uses getMethod on the runtime class of the first track resolved, so only public methods,
        // including inherited ones, match, and the cached Method is reused for every later track.
        val resolvedAdd = addSinkMethod ?: findMethod(track.javaClass, "addSink", resolvedSinkClass)
            ?.also { addSinkMethod = it }
        ?: run {
            logUnsupported("AudioTrack.addSink(AudioTrackSink) is not available in current WebRTC runtime")
            return null
        }
        val resolvedRemove = removeSinkMethod ?: findMethod(track.javaClass, "removeSink", resolvedSinkClass)
            ?.also { removeSinkMethod = it }
        ?: run {
            logUnsupported("AudioTrack.removeSink(AudioTrackSink) is not available in current WebRTC runtime")
            return null
        }
        return SinkBinding(
            sinkClass = resolvedSinkClass,
            addSink = resolvedAdd,
            removeSink = resolvedRemove
        )
    }

    private fun findMethod(type: Class<*>, name: String, paramType: Class<*>): Method? {
        return runCatching {
            type.getMethod(name, paramType)
        }.getOrNull()
    }

    private fun createSinkProxy(sinkClass: Class<*>): Any {
        return Proxy.newProxyInstance(
            sinkClass.classLoader,
            arrayOf(sinkClass)
        ) { proxy, method, args ->
            when (method.name) {
                "onData" -> {
                    // Calls whose first argument is not a ByteBuffer are ignored, and the buffer
                    // is passed on as received.
                    val audioData = args?.firstOrNull() as? ByteBuffer ?: return@newProxyInstance null
                    dispatchAudio(audioData)
                    null
                }
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.firstOrNull()
                "toString" -> "RemoteAudioSinkProxy"
                else -> null
            }
        }
    }

    private fun dispatchAudio(audioData: ByteBuffer) {
        val target = listener ?: return
        // Listener exceptions are caught and logged so they do not propagate into the code that
        // called onData.
        runCatching {
            target.onRemoteAudio(audioData)
        }.onFailure {
            ArmLogUtil.w(TAG, "onRemoteAudio threw: ${it.message}")
        }
    }

    private fun logUnsupported(message: String) {
        if (unsupportedLogged) {
            return
        }
        unsupportedLogged = true
        ArmLogUtil.w(TAG, message)
    }
}
