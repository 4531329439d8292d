/*
 * Shows a full-screen loading popup filled from an optional cloud VM and runs queued callbacks
 * once its content has really been drawn. A pre-draw listener added in onCreate holds back drawing
 * while a screenshot is awaited. After onShow, the listener removes itself and runs the callbacks
 * on the next animation frame. The screenshot wait ends on load success, load failure or a 1000 ms
 * timeout. onDismiss resets the flags and drops pending work.
 */
package cn.galtator.cloudphone.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ViewTreeObserver
import com.lxj.xpopup.impl.FullScreenPopupView
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogFullScreenLoadingPopupBinding
import com.galtator.utils.GlideUtils
import com.galtator.utils.load

class FullScreenLoadingDialog(
    context: Context,
    private val cloudVM: CloudVM? = null,
    private val waitForScreenshot: Boolean = false
) : FullScreenPopupView(context) {
    private val TAG = "FullScreenLoadingDialog"

    /**
     * Actions waiting for the first real draw; emptied when they run or on dismiss.
     */
    private val drawnCallbacks = mutableListOf<() -> Unit>()
    private var contentDrawn = false
    private var shown = false
    private lateinit var mBinding: DialogFullScreenLoadingPopupBinding

    /**
     * Runs the action at once after the first draw, otherwise queues it for the pre-draw listener.
     */
    fun whenContentDrawn(action: () -> Unit) {
        if (contentDrawn) action() else drawnCallbacks.add(action)
    }

    /**
     * Starts true so nothing is held back unless onCreate arms a screenshot wait.
     */
    private var screenshotReady = true

    private val screenshotTimeout = Runnable {
        screenshotReady = true
        popupContentView.invalidate()
    }

    private val firstDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        // Returning false cancels this frame; the listener stays attached and is consulted again
        // on the next invalidate.
        override fun onPreDraw(): Boolean {
            // Hold back drawing until the screenshot has loaded or timed out
            if (!screenshotReady) return false
            // Before onShow, frames draw but callbacks are not armed; onShow's invalidate brings
            // control back here.
            if (shown) {
                popupContentView.viewTreeObserver.removeOnPreDrawListener(this)
                popupContentView.postOnAnimation {
                    // Skips the callbacks if the popup was dismissed before the posted frame ran.
                    if (isShow) {
                        contentDrawn = true
                        // Copies and then clears the list, so it may change while the callbacks
                        // run.
                        val callbacks = drawnCallbacks.toList()
                        drawnCallbacks.clear()
                        callbacks.forEach { it() }
                    }
                }
            }
            return true
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_full_screen_loading_popup

    override fun onCreate() {
        super.onCreate()
        mBinding = DialogFullScreenLoadingPopupBinding.bind(popupImplView)
        popupContentView.viewTreeObserver.addOnPreDrawListener(firstDrawListener)
        if (waitForScreenshot) mBinding.root.setBackgroundColor(Color.rgb(16, 33, 58))
        cloudVM?.let {
            it.androidVersionAvatar?.let { avatar -> mBinding.ivModel.load(avatar) }
            it.screenshotLink?.let { link ->
                if (waitForScreenshot) {
                    screenshotReady = false
                    // Whichever of the timeout or the load result comes first releases drawing;
                    // the other has no further effect.
                    popupContentView.postDelayed(screenshotTimeout, 1000)
                    GlideUtils.load(mBinding.ivScreenshot, link, object : GlideUtils.LoadResultListener {
                        override fun onLoadSuccess(resource: Drawable) { onScreenshotReady() }
                        override fun onLoadFailed() { onScreenshotReady() }
                    })
                } else {
                    mBinding.ivScreenshot.load(link)
                }
            }
            mBinding.tvPadName.text = it.padName ?: ""
            mBinding.tvPadCode.text = it.getSubCode()
        }
    }

    override fun onShow() {
        super.onShow()
        shown = true
        // shown is set before this return, so the pre-draw listener can still fire the callbacks.
        if (!::mBinding.isInitialized) return
        mBinding.lavLoading.apply {
            setAnimation("loading.json")
            repeatCount = ValueAnimator.INFINITE
            playAnimation()
        }
        popupContentView.invalidate()
    }

    private fun onScreenshotReady() {
        screenshotReady = true
        // Stops the pending timeout from firing after the load result.
        popupContentView.removeCallbacks(screenshotTimeout)
        popupContentView.invalidate()
    }

    override fun onDismiss() {
        super.onDismiss()
        // Resets the flags so a popup shown again waits for a fresh first draw.
        contentDrawn = false
        shown = false
        popupContentView.removeCallbacks(screenshotTimeout)
        popupContentView.viewTreeObserver.removeOnPreDrawListener(firstDrawListener)
        drawnCallbacks.clear()
        if (!::mBinding.isInitialized) return
        mBinding.lavLoading.cancelAnimation()
    }

}
