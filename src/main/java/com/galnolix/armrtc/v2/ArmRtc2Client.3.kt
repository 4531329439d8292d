/*
 * Records the user's requested stream quality and render mode, and pushes them to the session and
 * the renderer. Each quality setter stores pending levels or a custom quality.
 * resetUserQualityTarget then snapshots them into userQualityTarget and bumps
 * qualityTargetGeneration. A coroutine holding qualityUpdateMutex sends that snapshot to
 * sessionManager only if no newer reset happened meanwhile. updateVideoRenderMode forwards the
 * mode to streamRenderer and touchAdapter, then fits the view to cached video dimensions for modes
 * 2 and 4, or restores a MATCH_PARENT layout otherwise.
 */
package com.galnolix.armrtc.v2

import android.view.ViewGroup
import com.galnolix.armrtc.v2.bean.VideoDefinitionEnum
import com.galnolix.armrtc.v2.innerapi.ICloudControl
import com.galnolix.armrtc.v2.rtc.StreamRenderer
import com.galnolix.armrtc.v2.rtc.TextureViewRenderer
import com.galnolix.armrtc.v2.rtc.TouchAdapter
import com.galnolix.armrtc.v2.session.SessionManager
import com.galnolix.armrtc.v2.session.StreamQualityProfile
import com.galnolix.armrtc.v2.util.ArmLogUtil
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ArmRtc2Client private constructor(
  private val config: ArmRtcConfig,
) : ICloudControl {
  private companion object {
    private const val TAG = "ArmRtc2Client"

    val SHAKE_PATTERN = arrayOf(
      floatArrayOf(3f, 0f, 0f),
      floatArrayOf(-3f, 0f, 0f),
      floatArrayOf(3f, 0f, 0f),
      floatArrayOf(-3f, 0f, 0f),
      floatArrayOf(2f, 0f, 0f),
      floatArrayOf(-2f, 0f, 0f),
      floatArrayOf(1f, 0f, 0.5f),
      floatArrayOf(-1f, 0f, -0.5f),
      floatArrayOf(0f, 0f, 0f),
    )
  }

  /**
   * Sent as customQuality together with the level fields when a custom quality is the current
   * target.
   */
  data class CustomStreamQuality(
    val fps: Int,
    val bitrateKbps: Int,
    val resolutionScale: Double,
  )

  private val scope: CoroutineScope
  internal val streamRenderer: StreamRenderer
  private val touchAdapter: TouchAdapter
  /**
   * While null, quality setters only update the stored target and send nothing.
   */
  private var sessionManager: SessionManager? = null
  @Volatile
  internal var effectiveQuality: StreamQualityProfile
  /**
   * The three pending levels start at 0 and are copied into userQualityTarget by
   * resetUserQualityTarget.
   */
  private var pendingFpsLevel: Int = 0
  private var pendingBitrateLevel: Int = 0
  private var pendingResolutionLevel: Int = 0
  private val qualityUpdateMutex: Mutex
  /**
   * Incremented on every target reset; launched updates compare their captured value against it to
   * discard superseded requests.
   */
  private val qualityTargetGeneration: AtomicLong
  /**
   * Cleared by the level-based videoStreamProfileId, so only the latest kind of request is kept.
   */
  private var pendingCustomQuality: CustomStreamQuality? = null

  /**
   * 自定义分辨率（像素级）
   * 适用于需要精确控制视频尺寸的场景
   *
   * @param width 分辨率宽度（像素）
   * @param height 分辨率高度（像素）
   * @param fps 目标帧率
   * @param bitrateKbps 目标码率（kbps）
   */
  @Deprecated("bitrateKbps 已停用，建议传 0 由服务端按 endpoint 自动选码率；停用前此参数仍会被处理")
  fun setCustomStreamQuality(width: Int, height: Int, fps: Int, bitrateKbps: Int) {
    // The scale comes from the height alone; for example, a height of 1039 gives 1039 / 2078.0 =
    // 0.5.
    val scale = height.toDouble() / 2078.0
    setCustomStreamQuality(fps, bitrateKbps, scale)
  }

  /**
   * 自定义流质量（百分比缩放）
   *
   * @param fps 目标帧率
   * @param bitrateKbps 目标码率（kbps）
   * @param resolutionScale 分辨率缩放比例，如0.5 表示原大小的 50%
   */
  fun setCustomStreamQuality(fps: Int, bitrateKbps: Int, resolutionScale: Double) {
    // Must be assigned before the reset, because resetUserQualityTarget reads this field into the
    // new target.
    pendingCustomQuality = CustomStreamQuality(fps, bitrateKbps, resolutionScale)
    resetUserQualityTarget("custom")
    val sm = sessionManager ?: return
    val profile = userQualityTarget
    // Captured outside the coroutine so the check inside the lock sees whether another reset came
    // after this call.
    val generation = qualityTargetGeneration.get()
    scope.launch {
      qualityUpdateMutex.withLock {
        // With two quick calls at generations 5 and 6, the first coroutine finds 6 and returns
        // without sending.
        if (generation != qualityTargetGeneration.get()) return@withLock
        // A failing update is logged as a warning and not rethrown.
        runCatching {
          sm.updateQuality(
            profile.fpsLevel,
            profile.bitrateLevel,
            profile.resolutionLevel,
            profile.customQuality
          )
        }.onFailure { e ->
          ArmLogUtil.w(TAG, "custom quality update failed: ${e.message}")
        }
      }
    }
  }

  override fun videoStreamProfileId(definitionId: Int, frameRateId: Int, bitrateId: Int) {
    pendingCustomQuality = null
    pendingFpsLevel = frameRateId
    pendingBitrateLevel = bitrateId
    // Values outside 1..9 keep the previous resolution level; for example, definitionId 0 leaves
    // it unchanged.
    if (definitionId in 1..9) pendingResolutionLevel = definitionId
    resetUserQualityTarget("manual")
    ArmLogUtil.d(
      TAG,
      "videoStreamProfileId fps=$frameRateId bitrate=$bitrateId " +
        "resolution=$pendingResolutionLevel (raw definitionId=$definitionId)"
    )
    val sm = sessionManager ?: return
    val profile = userQualityTarget
    val generation = qualityTargetGeneration.get()
    scope.launch {
      qualityUpdateMutex.withLock {
        if (generation != qualityTargetGeneration.get()) return@withLock
        runCatching {
          sm.updateQuality(
            profile.fpsLevel,
            profile.bitrateLevel,
            profile.resolutionLevel,
            profile.customQuality
          )
        }.onFailure { e ->
          ArmLogUtil.w(TAG, "videoStreamProfileId updateQuality failed: ${e.message}")
        }
      }
    }
  }

  override fun videoStreamProfileId(videoDefinitionEnum: VideoDefinitionEnum) {
    videoStreamProfileId(
      videoDefinitionEnum.definition,
      videoDefinitionEnum.frameRate,
      videoDefinitionEnum.bitrate
    )
  }

  /** 当前生效的视频渲染模式。 */
  @Volatile
  private var currentRenderMode: Int = 0

  /**
   * 切换视频渲染模式：把新 mode 同步到 [streamRenderer] / [touchAdapter]，并对
   * 模式 2 / 4 立即应用等比适配。其他模式恢复填充布局。
   */
  override fun updateVideoRenderMode(renderMode: Int) {
    // The mode is stored and forwarded even when no renderer can be found below.
    currentRenderMode = renderMode
    streamRenderer.setRenderMode(renderMode)
    touchAdapter.setRenderMode(renderMode)
    val renderer = currentRenderer() ?: return
    val needsAspectAdjust = renderMode == 2 || renderMode == 4
    if (!needsAspectAdjust) {
      runCatching { restoreRendererLayout(renderer) }
      return
    }
    // Before any video size is cached, both values are 0 and no adjustment is made.
    if (cachedVideoWidth > 0 && cachedVideoHeight > 0) {
      runCatching {
        applyAspectAdjust(renderMode, renderer, cachedVideoWidth, cachedVideoHeight, cachedVideoRotation)
      }
    }
  }

  /** 通过反射读取 [StreamRenderer] 内部当前的 [TextureViewRenderer]，失败时返回 null。 */
  private fun currentRenderer(): TextureViewRenderer? {
    // Reads the private field named "renderer" by reflection; any exception or a
    // non-TextureViewRenderer value yields null.
    return runCatching {
      val field = StreamRenderer::class.java.getDeclaredField("renderer")
      field.isAccessible = true
      field.get(streamRenderer) as? TextureViewRenderer
    }.getOrNull()
  }

  /** 缓存最近一帧的视频尺寸，[updateVideoRenderMode] 需要时直接重放。 */
  @Volatile
  private var cachedVideoWidth = 0

  @Volatile
  private var cachedVideoHeight = 0

  @Volatile
  private var cachedVideoRotation = 0

  /**
   * 按当前模式重新应用等比适配；仅在模式 2 / 4 且已知视频尺寸时生效。
   */
  fun reapplyAspect() {
    // Reapplies nothing unless a renderer exists, a size is cached and the mode is 2 or 4.
    val renderer = currentRenderer() ?: return
    if (cachedVideoWidth <= 0 || cachedVideoHeight <= 0) return
    if (currentRenderMode == 2 || currentRenderMode == 4) {
      runCatching {
        applyAspectAdjust(currentRenderMode, renderer, cachedVideoWidth, cachedVideoHeight, cachedVideoRotation)
      }
    }
  }

  /**
   * 把等比适配投递到 [renderer] 的消息队列中执行。
   */
  private fun applyAspectAdjust(
    mode: Int,
    renderer: TextureViewRenderer,
    videoWidth: Int,
    videoHeight: Int,
    rotation: Int,
  ) {
    // Posted through the view's queue, so the adjustment runs later rather than inside this call.
    renderer.post {
      applyAspectAdjustLambda(renderer, this, videoWidth, videoHeight, rotation, mode)
    }
  }

  /** 恢复渲染视图为填满父容器。 */
  private fun restoreRendererLayout(renderer: TextureViewRenderer) {
    // Without layout params there is nothing to restore.
    val lp = renderer.layoutParams ?: return
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
    lp.height = ViewGroup.LayoutParams.MATCH_PARENT
    // Reassigning the params object is what makes the view pick up the new width and height.
    renderer.layoutParams = lp
    renderer.requestLayout()
  }

  /** 连接级别的自适应帧率基线。 */
  private var baselineFpsLevel: Int = 0

  private data class UserQualityTarget(
    val fpsLevel: Int,
    val bitrateLevel: Int,
    val resolutionLevel: Int,
    val customQuality: CustomStreamQuality?,
  )

  /**
   * Starts as all zero levels with no custom quality until the first reset.
   */
  private var userQualityTarget = UserQualityTarget(0, 0, 0, null)

  private fun resetUserQualityTarget(source: String) {
    /**
     * Bumped before the target is replaced, so any update already launched sees a mismatch and
     * drops its older snapshot.
     */
    qualityTargetGeneration.incrementAndGet()
    userQualityTarget = UserQualityTarget(
      fpsLevel = pendingFpsLevel,
      bitrateLevel = pendingBitrateLevel,
      resolutionLevel = pendingResolutionLevel,
      customQuality = pendingCustomQuality,
    )
    ArmLogUtil.d(TAG, "qualityTarget reset from $source fps=${userQualityTarget.fpsLevel} " +
      "bitrate=${userQualityTarget.bitrateLevel} resolution=${userQualityTarget.resolutionLevel} " +
      "custom=${userQualityTarget.customQuality != null}")
  }

}
