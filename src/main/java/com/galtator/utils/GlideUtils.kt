/*
 * Wraps Glide image loading in one-call helpers, each of which builds a request, picks a disk
 * cache strategy and sends the result to an ImageView or only to the cache. The callback variants
 * adapt Glide's RequestListener to the smaller LoadResultListener. The cache-fallback helper
 * chains a second request that skips the caches. The preload helpers fill the disk cache without a
 * view, and clear tears down a context's request manager.
 */
package com.galtator.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

object GlideUtils {

    /**
     * 加载图片
     */
    fun load(imageView: ImageView, source: Any?, listener: LoadResultListener) {
        Glide.with(imageView.context)
            .load(source)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    listener.onLoadFailed()
                    // Returning false lets Glide go on with its default handling, so the view
                    // still receives the drawable or the failure state. Returning true would mean
                    // the listener handled the target itself.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    listener.onLoadSuccess(resource)
                    return false
                }
            })
            .into(imageView)
    }

    fun load(imageView: ImageView, source: Any?, error: Int, listener: LoadResultListener) {
        // This variant matches the one above but adds an error drawable resource. Glide shows it
        // in the view on failure, because onLoadFailed returns false.
        Glide.with(imageView.context)
            .load(source)
            .error(error)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    listener.onLoadFailed()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    listener.onLoadSuccess(resource)
                    return false
                }
            })
            .into(imageView)
    }

    /**
     * 加载 GIF
     */
    fun loadGif(imageView: ImageView, source: Any) {
        // asGif makes Glide decode the source only as an animated GIF, so a non-GIF source fails
        // to load.
        Glide.with(imageView.context)
            .asGif()
            .load(source)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
    }

    fun load(imageView: ImageView, source: Any?, placeholder: Int, error: Int) {
        // The placeholder resource shows while the request runs, and the error resource replaces
        // it if the load fails.
        Glide.with(imageView.context)
            .load(source)
            .placeholder(placeholder)
            .error(error)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
    }

    fun load(imageView: ImageView, source: Any?) {
        Glide.with(imageView.context)
            .load(source)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
    }

    fun loadWithCacheFallback(imageView: ImageView, source: Any?) {
        // Binding to the view rather than its context lets Glide tie both requests to the
        // lifecycle hosting that view.
        val manager = Glide.with(imageView)

        val cacheLoad = manager
            .load(source)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        // The fallback neither reads nor writes the disk cache and also skips the memory cache, so
        // it goes back to the source.
        val networkLoad = manager
            .load(source)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)

        // Glide starts the error request only after the primary one fails, and the fallback's
        // result then lands in the view.
        cacheLoad.error(networkLoad)
            .into(imageView)
    }

    /**
     * 加载图片
     *
     * @param imageView  the image view
     * @param source     the source
     * @param options    设置实例化的加载配置
     * ---图片缩放（缩放会改变原始宽高比）
     * 调整到给定宽高 override()
     * 固定一边调整一边 override(size) 、override(width, height)
     * 填充大小，居中裁切 centerCrop()
     * 填充大小，局部裁切 fitCenter()
     * ---缓存
     * 禁止缓存 diskCacheStrategy(DiskCacheStrategy.NONE)
     * 仅缓存原始全尺寸图像 diskCacheStrategy(DiskCacheStrategy.DATA)
     * 仅缓存调整大小后的图像 diskCacheStrategy(DiskCacheStrategy.RESOURCE)
     * 仅缓存原始全尺寸图像和调整大小后的图像 diskCacheStrategy(DiskCacheStrategy.ALL)
     * ---变换
     * 圆角变形 new RoundedCorners(size)
     * 圆形变形 new CircleCrop()
     * 模糊化 new BlurTransformation()
     * 灰白化 new GrayscaleTransformation()
     * 冲直化 new InvertTransformation()
     */

    fun load(imageView: ImageView, source: Any?, options: RequestOptions) {
        // diskCacheStrategy is applied after the options, so ALL replaces any cache strategy the
        // options carry. Other settings, such as sizing or transformations, are kept.
        Glide.with(imageView.context)
            .load(source)
            .apply(options)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
    }

    fun load(imageView: ImageView, source: Any?, transformation: Transformation<Bitmap>) {
        Glide.with(imageView.context)
            .load(source)
            .transform(transformation)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
    }

    fun clear(context: Context) {
        // Calling onDestroy on this context's request manager makes it clear the requests and
        // targets it tracks, as it would when its host is destroyed.
        Glide.with(context).onDestroy()
    }

    /**
     * 预加载
     */
    fun preLoad(activity: Activity, dataSource: Any?) {
        // preload fetches and decodes without a view. Skipping the memory cache means only the
        // disk cache is filled for a later load.
        Glide.with(activity).load(dataSource).diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true) //跳过内存缓存
            .preload()
    }

    /**
     * 预加载
     */
    fun preLoad(
        application: Application,
        dataSource: Any?,
        listener: LoadResultListener,
    ) {
        // The request is bound to the application, so no activity's lifecycle pauses or cancels
        // this preload, and the listener reports its outcome.
        Glide.with(application)
            .load(dataSource)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true) //跳过内存缓存
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    listener.onLoadFailed()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    listener.onLoadSuccess(resource)
                    return false
                }
            })
            .preload()
    }

    /**
     * A narrow callback: success receives the loaded drawable, and failure carries no cause.
     */
    interface LoadResultListener {
        fun onLoadSuccess(resource: Drawable)

        fun onLoadFailed()
    }
}
