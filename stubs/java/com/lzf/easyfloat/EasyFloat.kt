// Stand-in for EasyFloat's com.lzf.easyfloat.EasyFloat (JitPack only, not on Maven Central): floats
// shown in an activity's window, kept by tag. A float follows the finger; on release it goes to the
// nearer side edge (SidePattern.RESULT_HORIZONTAL) and dragEnd is told.
package com.lzf.easyfloat

import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView

object EasyFloat {
    private class Shown(val activity: Activity, val view: View)

    private val floats = HashMap<String?, Shown>()

    @JvmStatic
    fun with(activity: Activity) = Builder(activity)

    @JvmStatic
    @JvmOverloads
    fun dismiss(tag: String? = null, force: Boolean = false) {
        /**
         * The force flag is ignored here: the view is always taken out at once, with no exit
         * animation, whereas EasyFloat plays its exit animation unless force is true.
         */
        val shown = floats.remove(tag) ?: return
        runCatching { shown.activity.windowManager.removeViewImmediate(shown.view) }
    }

    @JvmStatic
    fun getFloatView(tag: String? = null): View? = floats[tag]?.view

    @JvmStatic
    fun isShow(tag: String? = null): Boolean = floats[tag]?.view?.visibility == View.VISIBLE

    @JvmStatic
    @JvmOverloads
    fun updateFloat(tag: String? = null, x: Int = -1, y: Int = -1) {
        val shown = floats[tag] ?: return
        val params = shown.view.layoutParams as WindowManager.LayoutParams
        if (x >= 0) params.x = x
        if (y >= 0) params.y = y
        shown.activity.windowManager.updateViewLayout(shown.view, params)
    }

    class Builder(private val activity: Activity) {
        private var sidePattern = SidePattern.DEFAULT
        private var gravity = Gravity.START or Gravity.TOP
        private var offsetX = 0
        private var offsetY = 0
        private var layoutId = 0
        private var invokeView: OnInvokeView? = null
        private var tag: String? = null
        private val callbacks = FloatCallbacks()

        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

        @JvmOverloads
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun setTag(tag: String?) = apply { this.tag = tag }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply { callbacks.Builder().builder() }

        fun show() {
            if (floats.containsKey(tag)) return
            val view = LayoutInflater.from(activity).inflate(layoutId, null)
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            )
            params.gravity = gravity
            params.x = offsetX
            params.y = offsetY
            invokeView?.invoke(view)
            view.setOnTouchListener(DragListener(params))
            activity.windowManager.addView(view, params)
            floats[tag] = Shown(activity, view)
        }

        private inner class DragListener(private val params: WindowManager.LayoutParams) : View.OnTouchListener {
            private var lastX = 0f
            private var lastY = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                callbacks.touchEvent?.invoke(v, event)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX
                        lastY = event.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        params.x += (event.rawX - lastX).toInt()
                        params.y += (event.rawY - lastY).toInt()
                        lastX = event.rawX
                        lastY = event.rawY
                        activity.windowManager.updateViewLayout(v, params)
                    }
                    MotionEvent.ACTION_UP -> {
                        // The float jumps straight to the nearer side edge in a single layout
                        // update, whereas EasyFloat animates the move to that edge.
                        if (sidePattern == SidePattern.RESULT_HORIZONTAL) {
                            val screenWidth = activity.resources.displayMetrics.widthPixels
                            params.x = if (params.x + v.width / 2 < screenWidth / 2) 0 else screenWidth - v.width
                            activity.windowManager.updateViewLayout(v, params)
                        }
                        callbacks.dragEnd?.invoke(v)
                    }
                }
                return false
            }
        }
    }
}
