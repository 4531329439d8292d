/*
 * Stacks a video container, an opacity backdrop and a loading or failure overlay, in that order
 * from bottom to top. connect wraps the caller's listener so that ready, stall and failure
 * callbacks switch the overlay between spinner, failure text and hidden, then forwards them. Every
 * connect or clearVideo raises the generation counter. connectCurrent checks that counter on the
 * main thread, so callbacks or error handling from an older attempt leave the overlay unchanged.
 */
package cn.galtator.cloudphone.groupcontrol

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupController
import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupListener

import java.util.concurrent.CancellationException

import kotlinx.coroutines.TimeoutCancellationException

@SuppressLint("ViewConstructor")
internal class GroupControlViewport(context: Context) : FrameLayout(context) {
    // Bumped on every connect/clear so callbacks from older attempts are ignored.
    private var generation = 0
    /**
     * Public container for the caller's video views; clearVideo removes all of its children.
     */
    val video = FrameLayout(context)
    private val opacityBackdrop = GroupOpacityBackdrop(context)
    private val progress = ProgressBar(context).apply {
        isIndeterminate = true
        indeterminateTintList = ColorStateList.valueOf(Color.rgb(0x30, 0x71, 0xF2))
    }
    private val label = TextView(context).apply {
        textSize = 13f
        gravity = Gravity.CENTER
        setTextColor(0xFF8D9CB5.toInt())
        setPadding(dp(12), dp(12), dp(12), 0)
    }
    /**
     * Being clickable, the overlay takes touches while visible, so they do not reach the video or
     * backdrop beneath it.
     */
    private val loading = FrameLayout(context).apply {
        setBackgroundColor(0xFF172538.toInt())
        isClickable = true
        addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                addView(progress, LinearLayout.LayoutParams(dp(32), dp(32)))
                addView(label, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            },
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER),
        )
    }

    /**
     * The order of addView sets the z-order: video at the bottom, backdrop in the middle, loading
     * overlay on top.
     */
    init {
        addView(video, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(opacityBackdrop, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(loading, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        showLoading()
    }

    /**
     * The failure state shows the overlay with the spinner hidden, so this is true only while the
     * connecting spinner is visible.
     */
    val isLoading: Boolean get() = loading.visibility == View.VISIBLE &&
        progress.visibility == View.VISIBLE

    /**
     * Rounds to the nearest pixel; for example, 12 at density 2.75 gives 33.0 + 0.5, which
     * truncates to 33.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    fun bindOpacityBackdrop(source: View, backgroundColor: Int) {
        opacityBackdrop.bind(source, backgroundColor)
    }

    fun setPictureOpacity(value: Float) {
        // The viewport itself stays fully opaque; the opacity value is passed only to the
        // backdrop.
        alpha = 1f
        opacityBackdrop.setPictureOpacity(value)
    }

    fun showLoading() {
        label.text = "正在连接…"
        progress.visibility = VISIBLE
        loading.visibility = VISIBLE
    }

    fun ready() {
        loading.visibility = GONE
        progress.visibility = GONE
    }

    fun showFailure(message: String) {
        label.text = groupControlNotice(message)
        progress.visibility = GONE
        loading.visibility = VISIBLE
    }

    fun clearVideo() {
        // Raising the generation makes any pending or later callbacks from the current attempt
        // fail the check in connectCurrent, so they are dropped.
        generation += 1
        video.removeAllViews()
        showFailure("连接已断开，请重试")
    }

    /**
     * Claims a new generation, shows the spinner and passes a bridging listener to create. The
     * controller is returned on success. Errors other than cancellation show a message if this
     * attempt is still current, then propagate.
     */
    suspend fun <T : NativeGroupController> connect(listener: NativeGroupListener, create: suspend (NativeGroupListener) -> T): T {
        val current = generation + 1
        generation = current
        // Latches after a stall or room failure, so a later onReady from the same attempt neither
        // hides the overlay nor reaches the listener.
        var hasFailed = false
        showLoading()
        // Callbacks not overridden here are delegated straight to listener, without the generation
        // check.
        val bridge = object : NativeGroupListener by listener {
            override fun onReady() {
                connectCurrent(current) { if (!hasFailed) { ready(); listener.onReady() } }
            }

            override fun onStatusQueryStalled(reason: String) {
                connectCurrent(current) {
                    hasFailed = true
                    showLoading()
                    listener.onStatusQueryStalled(reason)
                }
            }

            override fun onRoomFailure(reason: String) {
                connectCurrent(current) {
                    hasFailed = true
                    showFailure(reason)
                    listener.onRoomFailure(reason)
                }
            }
        }
        return try {
            create(bridge)
        } catch (error: TimeoutCancellationException) {
            connectCurrent(current) { showFailure("连接超时，请重试") }
            throw IllegalStateException("连接超时，请重试", error)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            connectCurrent(current) { showFailure(error.message ?: "连接失败，请重试") }
            throw error
        }
    }

    // Runs the action on the main thread, but only while the given attempt is still the latest one.
    private fun connectCurrent(generation: Int, action: () -> Unit) {
        // The parameter shadows the field, so this compares the attempt's generation with the
        // latest one at the moment the runnable runs, not when it is posted.
        val delivery = Runnable { if (generation == this.generation) action() }
        // On the main thread the action runs at once; otherwise it is posted to this view's
        // message queue.
        if (Looper.myLooper() == Looper.getMainLooper()) delivery.run() else post(delivery)
    }
}
