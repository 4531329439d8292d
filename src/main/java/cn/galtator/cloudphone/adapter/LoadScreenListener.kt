package cn.galtator.cloudphone.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import cn.galtator.cloudphone.home.viewmodel.DeviceListV2ScreenshotImageKey
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.gone
import com.tencent.mars.xlog.Log

/**
 * Ends a card's screenshot load: the in-flight key is released so the next bind may load again,
 * and a loaded screenshot replaces the refresh spinner. Glide still sets the image either way.
 */
class LoadScreenListener(
    private val holder: HomeCVMAdapter.VerticalVH,
    private val screenshotKey: DeviceListV2ScreenshotImageKey,
    private val data: CloudVM,
    private val adapter: HomeCVMAdapter,
    private val imageView: ImageView,
    private val volcanoTransform: Boolean,
) : RequestListener<Drawable> {

    private fun release() {
        if (holder.loadingBatchScreenshot == screenshotKey) holder.loadingBatchScreenshot = null
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        Log.w(HomeCVMAdapter.TAG, "screenshot failed for ${data.padCode}: ${e?.message}")
        release()
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        release()
        // A holder rebound to another device in the meantime keeps its own state.
        if (holder.boundVm?.equipmentId == data.equipmentId && holder.bindingAdapter === adapter) {
            // The Volcano transformation already fits the card; other screenshots are cropped.
            imageView.scaleType = if (volcanoTransform) ImageView.ScaleType.FIT_XY else ImageView.ScaleType.CENTER_CROP
            holder.mBinding.flItemHomeCvmRefresh.gone()
        }
        return false
    }
}
