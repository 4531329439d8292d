package com.galtator.utils

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.britenia.ability.utils.ViewUtils as AbilityViewUtils

/** [value] dp in pixels, by the system display density. */
fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.hide() = gone()

fun ImageView.load(source: Any?) = GlideUtils.load(this, source)

fun View.show() = visible()

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) = AbilityViewUtils.setVisible(this, visible)

fun setVisible(view: View?, visible: Boolean) = view?.setVisible(visible)

fun gone(vararg views: View?) = views.forEach { it?.gone() }

fun visible(vararg views: View?) = views.forEach { it?.visible() }

/** Finishes the activity that hosts this fragment, if any. */
fun Fragment.finish() {
    activity?.finish()
}

fun Any?.toStringOrEmpty(): String = this?.toString() ?: ""
