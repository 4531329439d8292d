// Stand-in for EasyFloat's com.lzf.easyfloat.interfaces.OnInvokeView (JitPack only): hands the caller
// the inflated float layout.
package com.lzf.easyfloat.interfaces

fun interface OnInvokeView {
    fun invoke(view: android.view.View)
}
