/*
 * Draws WebRTC video frames onto a TextureView through an EglRenderer. The view registers itself
 * as its own surface-texture listener, so the EGL surface is created when the texture becomes
 * available and torn down, with a bounded wait, when it is destroyed. Frames arrive through
 * onFrame, which posts first-frame and resolution or rotation notifications to the UI thread
 * before handing the frame to the renderer. init must run before frames are shown and release when
 * rendering ends. View size changes feed the renderer's layout aspect ratio.
 */
package com.galnolix.armrtc.v2.rtc

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import com.galnolix.armrtc.v2.util.ArmLogUtil
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.GlRectDrawer
import org.webrtc.RendererCommon
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * 轻量 TextureView-based WebRTC 渲染器。
 *
 * 同时实现 [VideoSink] 与 [TextureView.SurfaceTextureListener]，
 * 帧交给 [EglRenderer] 绘制到 SurfaceTexture 上。
 *
 * 使用注意：
 * 1. 显示视频前先调用 [init]。
 * 2. 不再需要渲染时调用 [release]。
 */
class TextureViewRenderer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextureView(context, attrs), VideoSink, TextureView.SurfaceTextureListener {

    private val eglRenderer: EglRenderer = EglRenderer("TextureViewRenderer")
    private var rendererEvents: RendererCommon.RendererEvents? = null

    /**
     * These bookkeeping fields are touched only in onFrame; they start at zero, so the first frame
     * with a nonzero size is reported as a change.
     */
    private var firstFrameDelivered = false
    private var lastReportedWidth = 0
    private var lastReportedHeight = 0
    private var lastReportedRotation = 0

    init {
        // Calls super directly to bind this object as the listener, because EGL surface creation
        // and teardown depend on these callbacks.
        super.setSurfaceTextureListener(this)
    }

    // ======== 生命周期 ========

    /**
     * 用共享 EGL 上下文初始化渲染器。
     */
    fun init(sharedContext: EglBase.Context?, events: RendererCommon.RendererEvents?) {
        // Events are stored before the renderer starts so the first frame's callbacks reach them.
        rendererEvents = events
        eglRenderer.init(sharedContext, EglBase.CONFIG_PLAIN, GlRectDrawer())
    }

    /** 释放 GL 资源。 */
    fun release() {
        eglRenderer.release()
    }

    // ======== 配置 ========

    /**
     * 是否左右镜像。
     */
    fun setMirror(mirror: Boolean) {
        eglRenderer.setMirror(mirror)
    }

    /**
     * 限制渲染帧率。
     */
    fun setFpsReduction(fps: Float) {
        eglRenderer.setFpsReduction(fps)
    }

    /** 清屏。 */
    fun clearImage() {
        eglRenderer.clearImage()
    }

    // ======== VideoSink ========

    /**
     * 帧到达入口。首帧及尺寸/旋转变化时在主线程通知 [rendererEvents]，
     * 然后转交 [EglRenderer.onFrame]。
     */
    override fun onFrame(frame: VideoFrame) {
        val rotation = frame.rotation
        // At 90 or 270 degrees the buffer is sideways, so width and height are swapped: a 640x480
        // buffer at rotation 90 is tracked as 480x640.
        val oriented = rotation % 180 != 0
        val w = if (oriented) frame.buffer.height else frame.buffer.width
        val h = if (oriented) frame.buffer.width else frame.buffer.height

        if (!firstFrameDelivered) {
            firstFrameDelivered = true
            post { rendererEvents?.onFirstFrameRendered() }
        }
        // Change detection compares the rotated size, but the callback receives the raw buffer
        // width and height plus the rotation, for example 640, 480, 90.
        if (w != lastReportedWidth || h != lastReportedHeight || rotation != lastReportedRotation) {
            lastReportedWidth = w
            lastReportedHeight = h
            lastReportedRotation = rotation
            // post only queues the callback for the UI thread; onFrame does not wait for it before
            // passing the frame on.
            post {
                rendererEvents?.onFrameResolutionChanged(
                    frame.buffer.width,
                    frame.buffer.height,
                    rotation
                )
            }
        }
        eglRenderer.onFrame(frame)
    }

    // ======== SurfaceTextureListener ========

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        ArmLogUtil.d(TAG, "onSurfaceTextureAvailable ${width}x${height}")
        // Until this runs there is no EGL surface for eglRenderer to draw into.
        eglRenderer.createEglSurface(surface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        ArmLogUtil.d(TAG, "onSurfaceTextureSizeChanged ${width}x${height}")
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        ArmLogUtil.d(TAG, "onSurfaceTextureDestroyed")
        // 等待 GL 线程释放 EglSurface，最多 2 秒；返回 true 表示由 framework
        // 自行 release SurfaceTexture。
        val latch = CountDownLatch(1)
        eglRenderer.releaseEglSurface { latch.countDown() }
        try {
            // The result of await is ignored, so true is still returned after the 2 second timeout
            // even if the GL thread has not finished.
            latch.await(2, TimeUnit.SECONDS)
        } catch (ie: InterruptedException) {
            // Restores the interrupt flag for the caller rather than discarding it.
            Thread.currentThread().interrupt()
        }
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // 每次 SurfaceTexture 有新内容时回调；本类不需要响应。
    }

    // ======== 内部 ========

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyLayoutAspectRatio(w, h)
    }

    private fun applyLayoutAspectRatio(w: Int, h: Int) {
        // Zero sizes, such as before the first layout, are skipped to avoid dividing by zero; a
        // 1080x1920 view gives a ratio of 0.5625.
        if (w > 0 && h > 0) {
            val ratio = w.toFloat() / h.toFloat()
            eglRenderer.setLayoutAspectRatio(ratio)
            ArmLogUtil.d(TAG, "applyLayoutAspectRatio ${w}x${h} → ratio=$ratio")
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun setScalingType(scalingType: RendererCommon.ScalingType) {
        // 空实现。
    }

    @Suppress("UNUSED_PARAMETER")
    fun setEnableHardwareScaler(enabled: Boolean) {
        // 空实现。
    }

    companion object {
        private const val TAG = "TextureViewRenderer"
    }
}
