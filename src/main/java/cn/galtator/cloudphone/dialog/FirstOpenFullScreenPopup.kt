/*
 * Shows a full-screen onboarding guide in several steps, where each step is one image whose
 * buttons are hit-tested by hand. The companion's suspending show() displays the popup and resumes
 * the caller only after it is dismissed. onCreate binds the layout and renders step 0. Touches on
 * the image are scaled from view pixels into the step's design coordinates, matched against the
 * step's button rectangles, and acted on only when press and release land on the same button. NEXT
 * advances through guideSteps and dismisses after the last step, while DISMISS and the skip text
 * close the guide at once.
 */
package cn.galtator.cloudphone.dialog

import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.galtator.R
import com.galtator.databinding.PopupFirstOpenGuideBinding

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 首次进入新手引导弹窗
 */
class FirstOpenFullScreenPopup(context: Context) : FullScreenPopupView(context) {

    companion object {
        /**
         * Default design canvas in which most steps' rectangles are expressed. Step 0 overrides
         * it.
         */
        private const val NEW_GUIDE_WIDTH = 750f
        private const val NEW_GUIDE_HEIGHT = 1624f

        suspend fun show(context: Context, onDismiss: () -> Unit) {
            suspendCancellableCoroutine<Unit> { continuation ->
                XPopup.Builder(context)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun onDismiss(popupView: BasePopupView?) {
                            onDismiss.invoke()
                            // onDismiss runs even if the coroutine was cancelled, but resuming is
                            // guarded by isActive.
                            if (continuation.isActive) {
                                continuation.resume(Unit)
                            }
                        }
                    })
                    .asCustom(FirstOpenFullScreenPopup(context))
                    .show()
            }
        }
    }

    private lateinit var binding: PopupFirstOpenGuideBinding
    private var currentStepIndex = 0
    /**
     * Holds the action under the finger at ACTION_DOWN. It is cleared when the finger leaves that
     * area or the gesture ends, so dragging off a button cancels the tap.
     */
    private var pressedAction: GuideAction? = null
    /**
     * Rectangles use design coordinates, not view pixels. Step 0 has its own 1320x2595 canvas,
     * steps 0 and 1 also have a dismiss area, and the later steps have only a next button.
     */
    private val guideSteps = listOf(
        GuideStep(
            imageRes = R.mipmap.guide_0,
            nextButton = RectF(360f, 1445f, 965f, 1595f),
            dismissButton = RectF(365f, 1628f, 968f, 1780f),
            designWidth = 1320f,
            designHeight = 2595f
        ),
        GuideStep(
            imageRes = R.drawable.guide_step_01_create_no_frame,
            nextButton = RectF(231f, 771f, 491f, 843f),
            dismissButton = RectF(111f, 1243f, 638f, 1371f)
        ),
        GuideStep(
            imageRes = R.drawable.guide_step_02_enter,
            nextButton = RectF(245f, 1204f, 505f, 1276f)
        ),
        GuideStep(
            imageRes = R.drawable.guide_step_03_download,
            nextButton = RectF(249f, 833f, 509f, 905f)
        ),
        GuideStep(
            imageRes = R.drawable.guide_step_04_tools,
            nextButton = RectF(246f, 659f, 506f, 731f)
        ),
        GuideStep(
            imageRes = R.drawable.guide_step_05_exit,
            nextButton = RectF(244f, 592f, 504f, 664f)
        ),
        GuideStep(
            imageRes = R.drawable.guide_step_06_home,
            nextButton = RectF(234f, 975f, 494f, 1047f)
        ),
        GuideStep(
            imageRes = R.drawable.guide_step_07_select,
            nextButton = RectF(248f, 801f, 508f, 873f)
        ),
        GuideStep(
            imageRes = R.drawable.guide_step_08_select_detail,
            nextButton = RectF(248f, 801f, 508f, 873f)
        ),
        GuideStep(
            imageRes = R.drawable.guide_step_09_activate,
            nextButton = RectF(258f, 800f, 518f, 872f)
        )
    )

    override fun getImplLayoutId(): Int = R.layout.popup_first_open_guide

    override fun onCreate() {
        super.onCreate()
        binding = PopupFirstOpenGuideBinding.bind(popupImplView)
        renderStep(0)
        // The handler always returns true, which keeps the whole gesture on the image, so MOVE and
        // UP events arrive after DOWN.
        binding.ivGuide.setOnTouchListener { _, event -> handleGuideTouch(event) }
        binding.tvSkipGuide.setOnClickListener { dismiss() }
    }

    private fun renderStep(step: Int) {
        // Out-of-range indexes leave the current step unchanged. pressedAction is reset so that a
        // press begun on the previous image cannot fire on the new one.
        if (step !in guideSteps.indices) return
        currentStepIndex = step
        pressedAction = null
        val guideStep = guideSteps[step]
        binding.clContainer.setSizeRatio(guideStep.designWidth, guideStep.designHeight)
        binding.ivGuide.setImageResource(guideStep.imageRes)
        // The skip text stays hidden on step 0, whose image has its own dismiss area.
        binding.tvSkipGuide.visibility = if (step == 0) View.GONE else View.VISIBLE
    }

    private fun handleGuideTouch(event: MotionEvent): Boolean {
        // Before layout the view has zero size and the scaling below would divide by zero, so the
        // event is consumed and ignored.
        if (binding.ivGuide.width <= 0 || binding.ivGuide.height <= 0) return true
        // 将触摸坐标换算到设计稿坐标系
        val guideStep = guideSteps[currentStepIndex]
        // Example: with the image 375x812 px on a default 750x1624 step, a touch at (150, 400)
        // maps to (300, 800). That point lies inside step 1's nextButton (231..491, 771..843).
        val x = event.x * guideStep.designWidth / binding.ivGuide.width
        val y = event.y * guideStep.designHeight / binding.ivGuide.height
        val action = guideStep.actionAt(x, y)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> pressedAction = action
            MotionEvent.ACTION_MOVE -> {
                if (action != pressedAction) {
                    pressedAction = null
                }
            }
            MotionEvent.ACTION_UP -> {
                if (action != null && action == pressedAction) {
                    performGuideAction(action)
                }
                pressedAction = null
            }
            MotionEvent.ACTION_CANCEL -> pressedAction = null
        }
        return true
    }

    private fun GuideStep.actionAt(x: Float, y: Float): GuideAction? {
        return when {
            // dismissButton is checked first, so a touch where the two rectangles overlap counts
            // as DISMISS.
            dismissButton?.contains(x, y) == true -> GuideAction.DISMISS
            nextButton.contains(x, y) -> GuideAction.NEXT
            else -> null
        }
    }

    private fun performGuideAction(action: GuideAction) {
        when (action) {
            GuideAction.DISMISS -> dismiss()
            GuideAction.NEXT -> {
                // NEXT on the last step finishes the guide instead of advancing.
                if (currentStepIndex == guideSteps.lastIndex) {
                    dismiss()
                } else {
                    renderStep(currentStepIndex + 1)
                }
            }
        }
    }

    private data class GuideStep(
        val imageRes: Int,
        val nextButton: RectF,
        val dismissButton: RectF? = null,
        val designWidth: Float = NEW_GUIDE_WIDTH,
        val designHeight: Float = NEW_GUIDE_HEIGHT
    )

    private enum class GuideAction {
        NEXT,
        DISMISS
    }
}
