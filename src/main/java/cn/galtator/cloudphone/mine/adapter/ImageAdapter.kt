/*
 * Binds banner slides by loading each item's popImgUrl with Glide into the holder's ImageView. The
 * listener set through setOnImageSizeReadyListener gets the slide position and the loaded
 * drawable's intrinsic width and height.
 */
package cn.galtator.cloudphone.mine.adapter

import android.graphics.drawable.Drawable
import cn.galtator.cloudphone.service.vo.GetActivityBannerResp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The home banner's slides: each loads its image, and reports the image's size once loaded so the
 * banner can take that slide's height.
 */
class ImageAdapter(list: List<GetActivityBannerResp>?) : BannerImageAdapter<GetActivityBannerResp>(list) {

    /**
     * Only one listener is kept, and a load that finishes before it is set reports to nobody.
     */
    private var onImageSizeReady: ((position: Int, width: Int, height: Int) -> Unit)? = null

    fun setOnImageSizeReadyListener(listener: (position: Int, width: Int, height: Int) -> Unit) {
        onImageSizeReady = listener
    }

    override fun onBindView(holder: BannerImageHolder, data: GetActivityBannerResp, position: Int, size: Int) {
        Glide.with(holder.imageView)
            .load(data.popImgUrl)
            .addListener(object : RequestListener<Drawable> {
                // Returning false lets Glide carry on with its usual failure handling, and no size
                // is reported for a failed slide.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean = false

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    // position is the value captured at bind time. Returning false below lets
                    // Glide still put the drawable into the ImageView.
                    onImageSizeReady?.invoke(position, resource.intrinsicWidth, resource.intrinsicHeight)
                    return false
                }
            })
            .into(holder.imageView)
    }
}
