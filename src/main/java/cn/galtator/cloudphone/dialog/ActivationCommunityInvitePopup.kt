/*
 * Shows a centred popup with invite text, goods name, equipment count and a QR image loaded by
 * Glide from a URL. The frame around the image is resized to the image's aspect ratio, first as a
 * square and again once Glide reports the real size. Saving and returning home go to callbacks the
 * caller supplies. The binding is set in onCreate, so the image and frame helpers work only after
 * it has run.
 */
package cn.galtator.cloudphone.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lxj.androidktx.core.click
import com.lxj.xpopup.core.CenterPopupView
import com.galtator.R
import com.galtator.databinding.DialogActivationCommunityInviteBinding
import kotlin.math.min
import kotlin.math.roundToInt

class ActivationCommunityInvitePopup(
    context: Context,
    private val content: ActivationCommunityInviteContent,
    private val onSaveQrCode: (String) -> Unit,
    private val onReturnHome: () -> Unit
) : CenterPopupView(context) {

    private lateinit var binding: DialogActivationCommunityInviteBinding
    /**
     * Set on the first return-home press so that onReturnHome runs at most once per popup.
     */
    private var returnHandled = false

    override fun getImplLayoutId(): Int = R.layout.dialog_activation_community_invite

    /**
     * Width is the smaller of the screen width and 358.75dp; at density 3 the cap is 1076.25,
     * which rounds to 1076px.
     */
    override fun getPopupWidth(): Int = min(ScreenUtils.getScreenWidth(), getDp(358.75f))

    /**
     * Screen height minus 32dp, floored at 1 so that a very small display never yields zero or a
     * negative height.
     */
    override fun getMaxHeight(): Int = (resources.displayMetrics.heightPixels - getDp(32f)).coerceAtLeast(1)

    override fun onCreate() {
        super.onCreate()
        binding = DialogActivationCommunityInviteBinding.bind(popupImplView)
        binding.tvInviteText.text = content.inviteText
        binding.tvGoodsName.text = context.getString(R.string.activation_invite_goods_name, content.goodsName)
        binding.tvEquipmentCount.text = context.getString(
            R.string.activation_invite_equipment_count,
            content.equipmentNumber.coerceAtLeast(1)
        )
        loadInviteImage()
        binding.btnSaveQr.click(1000L) {
            onSaveQrCode(content.qrCodeUrl)
        }
        // Long-pressing the QR image saves it the same way the button does; returning true
        // consumes the long press.
        binding.ivQrCode.setOnLongClickListener {
            onSaveQrCode(content.qrCodeUrl)
            true
        }
        binding.btnReturnHome.click(1000L) {
            if (returnHandled) return@click
            returnHandled = true
            // The popup is dismissed before the callback runs.
            dismiss()
            onReturnHome()
        }
    }

    private fun loadInviteImage() {
        // Frames the placeholder as a square before any size is known.
        updateInviteImageFrame(1, 1)
        Glide.with(binding.ivQrCode)
            .load(content.qrCodeUrl)
            .placeholder(R.drawable.bg_activation_invite_qr_placeholder)
            .error(R.drawable.bg_activation_invite_qr_placeholder)
            .dontTransform()
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide still place the error drawable into the view; the
                    // frame goes back to square.
                    updateInviteImageFrame(1, 1)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Intrinsic sizes can be zero or negative; updateInviteImageFrame turns those
                    // into 1.
                    updateInviteImageFrame(resource.intrinsicWidth, resource.intrinsicHeight)
                    return false
                }
            })
            .into(binding.ivQrCode)
    }

    /**
     * Sets the frame width so the image fits a fixed 136dp height at its own aspect ratio, plus
     * 4dp padding on each side. At density 2 a 300x200 image gives 272*300/200 = 408, so the frame
     * is 424. A 3:1 image gives 816+16, which is capped at 217dp (434px). Only the width changes.
     */
    private fun updateInviteImageFrame(imageWidth: Int, imageHeight: Int) {
        val safeWidth = imageWidth.takeIf { it > 0 } ?: 1
        val safeHeight = imageHeight.takeIf { it > 0 } ?: 1
        val framePadding = getDp(4f)
        val imageBoxHeight = getDp(136f)
        val maxFrameWidth = getDp(217f)
        val imageBoxWidth = (imageBoxHeight.toFloat() * safeWidth / safeHeight).roundToInt()
        // The lower bound keeps at least one pixel inside the padding.
        val frameWidth = (imageBoxWidth + framePadding * 2).coerceIn(framePadding * 2 + 1, maxFrameWidth)
        val params = binding.qrFrame.layoutParams
        // Skips the layout pass when the width is already correct.
        if (params.width != frameWidth) {
            params.width = frameWidth
            binding.qrFrame.layoutParams = params
            binding.qrFrame.requestLayout()
        }
    }

    private fun getDp(dp: Float): Int {
        return (dp * resources.displayMetrics.density).roundToInt()
    }
}
