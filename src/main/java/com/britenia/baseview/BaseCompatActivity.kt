/*
 * Provides a base activity that inflates a view binding, makes its root the content view,
 * optionally pads that root for the navigation bar and then hands off to setUp. It also owns one
 * reusable loading dialog, hides the soft keyboard on pause and tracks whether the window is
 * attached. onCreate keeps a fixed order, so mBinding is ready by the time setUp runs.
 */
package com.britenia.baseview

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.KeyboardUtils
import com.galtator.R
import com.britenia.baseview.api.OnDialogKeyListener

abstract class BaseCompatActivity<Binding : ViewBinding> : AppCompatActivity() {
    private var commonLoadingDialog: CommonLoadingDialog? = null
    private var mIsAttachedToWindow = false
    lateinit var mBinding: Binding
        protected set

    protected abstract fun inflateViewBinding(inflater: LayoutInflater): Binding
    protected open fun onBeforeCreate() {}
    protected abstract fun setUp(savedInstanceState: Bundle?)
    protected open fun shouldApplyRootNavigationBarInsets(): Boolean = true
    protected open fun shouldAvoidNavigationBarOverlap(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so subclass code runs ahead of the framework's own
        // creation work.
        onBeforeCreate()
        super.onCreate(savedInstanceState)
        mBinding = inflateViewBinding(LayoutInflater.from(this))
        setContentView(mBinding.root)
        applyRootNavigationBarInsetsIfNeeded()
        setUp(savedInstanceState)
    }

    private fun applyRootNavigationBarInsetsIfNeeded() {
        // shouldAvoidNavigationBarOverlap wins over shouldApplyRootNavigationBarInsets; when it is
        // true, the padding logic below is skipped entirely.
        if (shouldAvoidNavigationBarOverlap()) {
            NavigationBarOverlapInsets.install(mBinding.root, window.decorView)
            return
        }

        // Below API 35 nothing is padded; otherwise the padding is applied only when the subclass
        // allows it and the root does not already fit system windows.
        if (Build.VERSION.SDK_INT < 35 || !shouldApplyRootNavigationBarInsets()) {
            return
        }

        val root = mBinding.root
        if (root.fitsSystemWindows) {
            return
        }

        // The starting padding is captured once so each inset pass adds the bar height to the same
        // base: a bottom padding of 16 plus a 48 bar gives 64 on every dispatch, instead of
        // growing each time.
        val initialLeft = root.paddingLeft
        val initialTop = root.paddingTop
        val initialRight = root.paddingRight
        val initialBottom = root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            view.setPadding(
                initialLeft,
                initialTop,
                initialRight,
                initialBottom + navBottom
            )
            insets
        }
        // Asks for a fresh inset dispatch so the new listener runs even if insets were already
        // delivered.
        ViewCompat.requestApplyInsets(root)
    }

    fun showCommonLoading() {
        showCommonLoading(R.string.loading)
    }

    open fun showCommonLoading(
        @StringRes content: Int,
        cancellable: Boolean = true,
        dialogKeyListener: OnDialogKeyListener? = null,
    ) {
        // The dialog is built once and reused, so cancellable only takes effect on creation; later
        // calls keep the first value until dismissLoading clears the dialog.
        if (commonLoadingDialog == null) {
            commonLoadingDialog = CommonLoadingDialog.defaultLoadingView(cancellable)
        }
        commonLoadingDialog?.setLoadingContent(content)
        commonLoadingDialog?.setOnDialogKeyListener(dialogKeyListener)
        commonLoadingDialog?.show(this)
    }

    open fun dismissLoading() {
        commonLoadingDialog?.dismiss()
        commonLoadingDialog = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mIsAttachedToWindow = true
    }

    override fun onDetachedFromWindow() {
        mIsAttachedToWindow = false
        super.onDetachedFromWindow()
    }

    protected fun isActivityActive(): Boolean = !isFinishing && !isDestroyed
    protected fun isAttachedToWindow(): Boolean = mIsAttachedToWindow

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }
}
