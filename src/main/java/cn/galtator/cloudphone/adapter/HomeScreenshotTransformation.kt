/*
 * Glide bitmap transformation that fits a screenshot into a portrait target. Portrait or square
 * sources go to Glide's centerCrop or fitCenter. Landscape sources are turned 90 degrees and
 * scaled to cover outWidth by outHeight when cropToFill is set, or to fit inside it otherwise.
 * equals, hashCode and the disk cache key all depend only on cropToFill, so Glide keeps the
 * results of the two modes apart.
 */
package cn.galtator.cloudphone.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class HomeScreenshotTransformation(private val cropToFill: Boolean = false) : BitmapTransformation() {

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        if (toTransform.width <= toTransform.height) {
            return if (cropToFill) {
                TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
            } else {
                TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight)
            }
        }

        // Landscape source: rotate by 90 degrees so it fills a portrait target
        val xScale = outWidth / toTransform.height.toFloat()
        // After the turn, the source height becomes the width, so each scale compares one target
        // side with the opposite source side. Example: a 1920x1080 source and a 540x960 target
        // give xScale 0.5 and yScale 0.5, so the turned image is 540x960.
        val yScale = outHeight / toTransform.width.toFloat()
        val scale = if (cropToFill) max(xScale, yScale) else min(xScale, yScale)
        val rotatedScaledWidth = toTransform.height * scale
        val rotatedScaledHeight = toTransform.width * scale
        // Crop mode keeps the exact target size and cuts off whatever spills over. Fit mode sizes
        // the bitmap to the scaled, turned image, with at least 1 pixel per side.
        val bitmapWidth = if (cropToFill) outWidth else rotatedScaledWidth.roundToInt().coerceAtLeast(1)
        val bitmapHeight = if (cropToFill) outHeight else rotatedScaledHeight.roundToInt().coerceAtLeast(1)
        // A hardware bitmap cannot be drawn into with a Canvas, so that config, or a missing one,
        // falls back to ARGB_8888.
        val config = toTransform.config?.takeIf { it != Bitmap.Config.HARDWARE } ?: Bitmap.Config.ARGB_8888
        val transformed = pool.get(bitmapWidth, bitmapHeight, config)
        transformed.setHasAlpha(toTransform.hasAlpha())

        val matrix = Matrix().apply {
            // Turning by 90 degrees about the origin puts the image at negative x. Fit mode moves
            // it back by its own width. Crop mode moves it by its width plus half the excess,
            // which centres it on both axes.
            setRotate(90f)
            postScale(scale, scale)
            if (cropToFill) {
                postTranslate((bitmapWidth + rotatedScaledWidth) / 2f, (bitmapHeight - rotatedScaledHeight) / 2f)
            } else {
                postTranslate(bitmapWidth.toFloat(), 0f)
            }
        }

        Canvas(transformed).apply {
            drawBitmap(toTransform, matrix, Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG))
            // Detaches the canvas from the output bitmap before that bitmap is returned.
            setBitmap(null)
        }
        return transformed
    }

    override fun equals(other: Any?): Boolean = other is HomeScreenshotTransformation && cropToFill == other.cropToFill

    /**
     * Uses the same mode-specific id as the cache key, so objects that are equal also have equal
     * hashes.
     */
    override fun hashCode(): Int = (if (cropToFill) CROP_ID else ID).hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(if (cropToFill) CROP_ID_BYTES else ID_BYTES)
    }

    companion object {
        private const val ID = "cn.galtator.cloudphone.adapter.HomeScreenshotTransformation.v1"
        private val ID_BYTES = ID.toByteArray(CHARSET)
        private const val CROP_ID = "$ID.crop"
        private val CROP_ID_BYTES = CROP_ID.toByteArray(CHARSET)
        /**
         * supports returns true only for a supplier type that is in this set. null is never in the
         * set, so it returns false.
         */
        private val ANDROID_SUPPLIERS = setOf("1", "2", "4", "5", "9")

        fun supports(supplierType: String?): Boolean = supplierType in ANDROID_SUPPLIERS
    }
}
