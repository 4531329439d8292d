// Stand-in for EasyFloat's com.lzf.easyfloat.interfaces.FloatCallbacks (JitPack only): the touch and
// drag-end handlers a float registers.
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

class FloatCallbacks {
    internal var touchEvent: ((View, MotionEvent) -> Unit)? = null
    internal var dragEnd: ((View) -> Unit)? = null

    inner class Builder {
        fun touchEvent(action: (View, MotionEvent) -> Unit) { touchEvent = action }

        fun dragEnd(action: (View) -> Unit) { dragEnd = action }
    }
}
