/*
 * Runs a slider-puzzle captcha dialog. Each start resets the slider and fetches a background and a
 * piece, given as base64 images, along with a token. The slider's range is in background pixels,
 * and scale converts a value to view pixels to move the piece. Letting go sends the slider value
 * and the token for checking. A pass dismisses the dialog and hands the token to the listener; a
 * failure loads a new puzzle. Coroutines run in a main-thread scope, so views are updated
 * directly, and stopping cancels any request in flight.
 */
package cn.galtator.cloudphone.widget.captcha

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.widget.captcha.bean.CaptchaCheckOt
import cn.galtator.cloudphone.widget.captcha.bean.CaptchaGetOt
import com.galtator.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Slider-puzzle captcha. Each show fetches a puzzle (captcha/get); letting go of the slider sends
 * the piece's x, in background pixels, to captcha/check. When it fits, the dialog closes and the
 * puzzle's token goes to [OnResultsListener.onResultsClick] as the captcha verification; when it
 * does not, a new puzzle is fetched.
 */
class BlockPuzzleDialog(context: Context) : Dialog(context) {

    interface OnResultsListener {
        fun onResultsClick(result: String)
    }

    /**
     * MainScope runs on the main thread. Only its children are cancelled, so it stays usable when
     * the dialog is shown again.
     */
    private val scope = MainScope()
    private var listener: OnResultsListener? = null
    /**
     * The token is null while a puzzle loads or after a load fails, which makes check ignore a
     * release.
     */
    private var token: String? = null
    /** View pixels per background pixel. */
    private var scale = 0f

    private lateinit var background: ImageView
    private lateinit var block: ImageView
    private lateinit var tip: TextView
    private lateinit var slider: SeekBar

    fun setOnResultsListener(listener: OnResultsListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_block_puzzle)
        background = findViewById(R.id.iv_puzzle_bg)
        block = findViewById(R.id.iv_puzzle_block)
        tip = findViewById(R.id.tv_puzzle_tip)
        slider = findViewById(R.id.sb_puzzle)
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // A slider value of 100 at scale 2, for example, moves the piece 200 view pixels.
                // Before scale is measured it is 0, and the piece stays put.
                block.translationX = progress * scale
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                check(seekBar.progress)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // A fresh puzzle is fetched on every show, not just on the first.
        loadPuzzle()
    }

    override fun onStop() {
        // Cancelling here stops a pending fetch or check from touching views after the dialog
        // closes.
        scope.coroutineContext.cancelChildren()
        super.onStop()
    }

    private fun loadPuzzle() {
        token = null
        // Resetting the slider fires onProgressChanged, which moves the piece back to the left
        // edge.
        slider.progress = 0
        // The slider stays disabled until a puzzle arrives, and stays disabled if loading fails.
        slider.isEnabled = false
        tip.setText(R.string.captcha_loading)
        scope.launch {
            val puzzle = httpCall2 { getAsync(CaptchaGetOt()) }.data?.repData
            val bg = decode(puzzle?.originalImageBase64)
            val piece = decode(puzzle?.jigsawImageBase64)
            // A missing token or either image failing to decode shows the failure tip and leaves
            // the slider disabled.
            if (puzzle?.token == null || bg == null || piece == null) {
                tip.setText(R.string.captcha_failed)
                return@launch
            }
            token = puzzle.token
            background.setImageBitmap(bg)
            block.setImageBitmap(piece)
            // With a 310 px background and a 47 px piece, max is 263, so the slider value is the
            // piece's left x in background pixels.
            slider.max = bg.width - piece.width
            slider.isEnabled = true
            tip.setText(R.string.captcha_slide_hint)
            // Posting waits for layout, because the ImageView's width is 0 until it has been
            // measured with the new image. For example, 620 view px over a 310 px image gives a
            // scale of 2.
            background.post {
                scale = background.width.toFloat() / bg.width
                // The piece is sized by the same scale so it matches the scaled background.
                block.layoutParams = FrameLayout.LayoutParams((piece.width * scale).toInt(), background.height)
            }
        }
    }

    private fun check(x: Int) {
        // The token is captured once, so the check request and the listener get the same value
        // even if a reload clears the field.
        val token = token ?: return
        // The slider is disabled so no second release can start another check while this one runs.
        slider.isEnabled = false
        scope.launch {
            val ok = httpCall2 { checkAsync(CaptchaCheckOt(token, x)) }.data?.repData?.result == true
            if (ok) {
                // dismiss runs onStop, which cancels this coroutine. The listener is still called
                // because no suspension point follows.
                dismiss()
                listener?.onResultsClick(token)
            } else {
                loadPuzzle()
                // This is set after loadPuzzle's loading tip, so the failure message shows until
                // the new puzzle replaces it with the slide hint.
                tip.setText(R.string.captcha_failed)
            }
        }
    }

    private fun decode(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        // substringAfter strips a data-URL prefix and returns the whole string when there is none.
        // decodeByteArray returns null for bytes it cannot decode.
        val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
