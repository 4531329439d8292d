package cn.galtator.cloudphone.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide

/** One coupon inside the red envelope. */
data class RedEnvelopeCoupon(val id: String, val couponName: String)

/**
 * The red-envelope style coupon popup: the closed envelope (redCoverImg) opens on a tap into the
 * list of coupons received (over receiveCoverImg); a tap on the list closes it.
 */
object RedEnvelopeHelper {
    fun show(
        activity: Activity,
        coupons: List<RedEnvelopeCoupon>,
        onOpened: () -> Unit,
        redCoverImg: String?,
        receiveCoverImg: String?,
        onDismiss: (() -> Unit)? = null,
    ) {
        val dialog = Dialog(activity)
        val cover = ImageView(activity).apply { adjustViewBounds = true }
        Glide.with(activity).load(redCoverImg).into(cover)
        cover.setOnClickListener {
            val list = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(48, 48, 48, 48)
                setBackgroundColor(Color.WHITE)
                coupons.forEach { coupon -> addView(TextView(activity).apply { text = coupon.couponName; setPadding(0, 16, 0, 16) }) }
                setOnClickListener { dialog.dismiss() }
            }
            if (!receiveCoverImg.isNullOrBlank()) {
                Glide.with(activity).load(receiveCoverImg).into(ImageView(activity).also { list.addView(it, 0) })
            }
            dialog.setContentView(list)
            onOpened()
        }
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(cover)
        dialog.setOnDismissListener { onDismiss?.invoke() }
        dialog.show()
    }
}
