/*
 * Sets up WebRTC once per process: ensureInitialized loads the native PeerConnectionFactory
 * globals and stores the application context, then factory() builds one shared
 * PeerConnectionFactory the first time it is called. ensureInitialized must run first, or
 * factory() throws IllegalStateException. Both steps lock this object, so concurrent callers
 * initialize and create the factory only once.
 */
package com.galnolix.armrtc.v2.rtc

import android.content.Context
import android.media.AudioAttributes

import com.galnolix.armrtc.v2.util.ArmLogUtil

import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.PeerConnectionFactory
import org.webrtc.audio.JavaAudioDeviceModule

object WebRtcInitializer {

    private const val TAG = "WebRtcInit"

    @Volatile private var initialized = false
    @Volatile private var factoryInstance: PeerConnectionFactory? = null
    @Volatile private var applicationContext: Context? = null

    @Synchronized
    fun ensureInitialized(appContext: Context, fieldTrials: String = "") {
        // Later calls return early, so any fieldTrials they pass are ignored.
        if (initialized) return
        // Keeps the application context rather than the one passed in, so a short-lived context
        // such as an Activity is not retained by this singleton.
        applicationContext = appContext.applicationContext

        val initOpts = PeerConnectionFactory.InitializationOptions
            .builder(applicationContext)
            .setFieldTrials(fieldTrials)
            .setEnableInternalTracer(false)
            .createInitializationOptions()
        PeerConnectionFactory.initialize(initOpts)
        initialized = true
        ArmLogUtil.d(TAG, "PeerConnectionFactory native initialized")
    }

    fun factory(): PeerConnectionFactory {
        check(initialized) { "WebRtcInitializer.ensureInitialized must be called first" }
        // Double-checked locking: the volatile field is read without a lock, and the second null
        // check inside the lock stops two threads from both creating a factory.
        return factoryInstance ?: synchronized(this) {
            factoryInstance ?: createFactory().also { factoryInstance = it }
        }
    }

    private fun createFactory(): PeerConnectionFactory {
        val ctx = applicationContext
            ?: error("WebRtcInitializer.ensureInitialized must be called first")

        // The encoder and decoder factories share the EGL context from EglBaseHolder.
        val eglBase = EglBaseHolder.get().eglBaseContext
        val encoderFactory = DefaultVideoEncoderFactory(eglBase, /* enableIntelVp8Encoder */ true, /* enableH264HighProfile */ true)
        val decoderFactory = DefaultVideoDecoderFactory(eglBase)

        // usage=MEDIA + content=MUSIC so remote audio is played through the media speaker output.
        val audioAttrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
        val audioDevModule = JavaAudioDeviceModule.builder(ctx)
            .setAudioAttributes(audioAttrs)
            .createAudioDeviceModule()

        return try {
            PeerConnectionFactory.builder()
                .setAudioDeviceModule(audioDevModule)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory()
                .also { ArmLogUtil.d(TAG, "PeerConnectionFactory instance created; remote audio uses media speaker output") }
        } finally {
            // Runs whether the builder returns or throws, so the module is released on failure
            // too.
            audioDevModule.release()
        }
    }
}
