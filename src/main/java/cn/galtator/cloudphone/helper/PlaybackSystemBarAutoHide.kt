/*
 * Schedules hiding of the status and navigation bars for one window, and install skips any window
 * that already has a live controller. Lifecycle callbacks, attach and detach of the decor view,
 * window focus changes and every pre-draw pass all feed into refresh. refresh packs bar visibility
 * and the hide conditions into a small bit state and restarts the delayed hide only when that
 * state changes. The delayed runnable checks the conditions again before hiding. Pause cancels the
 * pending hide, and detach or destroy removes every listener and the registry entry so a later
 * install can start fresh.
 */
package cn.galtator.cloudphone.helper

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * 系统栏显示后 3 秒自动隐藏（页面处于 RESUMED、窗口有焦点且输入法未显示时）。
 */
internal class PlaybackSystemBarAutoHide private constructor(
    private val window: Window,
    private val owner: LifecycleOwner
) :
    DefaultLifecycleObserver,
    View.OnAttachStateChangeListener,
    ViewTreeObserver.OnPreDrawListener,
    ViewTreeObserver.OnWindowFocusChangeListener {

    private val decor = window.decorView
    /**
     * True while the hide runnable is posted on the decor view; cancel only removes callbacks when
     * it is set.
     */
    private var pending = false
    private var disposed = false
    /**
     * Last bit state seen by refresh; null makes the next refresh act even if nothing changed.
     */
    private var lastState: Int? = null
    /**
     * The tree the listeners were added to, kept so dispose removes them from that same instance.
     */
    private var observedTree: ViewTreeObserver? = null

    private val hide = Runnable {
        pending = false
        // Conditions are checked again at run time, since focus, the input method or the lifecycle
        // may have changed during the delay.
        if (canHide()) {
            WindowCompat.getInsetsController(window, decor)
                ?.hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    init {
        decor.addOnAttachStateChangeListener(this)
        // Registers on the tree now only if already attached; otherwise onViewAttachedToWindow
        // does it.
        if (ViewCompat.isAttachedToWindow(decor)) observeTree()
        // Adding the observer replays lifecycle events up to the current state, so an owner that
        // is already resumed gets onResume and an immediate refresh.
        owner.lifecycle.addObserver(this)
    }

    private fun observeTree() {
        val tree = decor.viewTreeObserver
        tree.addOnPreDrawListener(this)
        tree.addOnWindowFocusChangeListener(this)
        observedTree = tree
    }

    override fun onViewAttachedToWindow(view: View) {
        observeTree()
        refresh()
    }

    override fun onViewDetachedFromWindow(view: View) = dispose()
    override fun onPreDraw(): Boolean {
        refresh()
        // Returning true lets the frame draw; this hook runs on every frame, so refresh must stay
        // cheap.
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) = refresh()
    override fun onResume(owner: LifecycleOwner) = refresh()
    override fun onPause(owner: LifecycleOwner) {
        cancel()
        // Clearing the state makes the refresh on resume schedule the hide again even if the bits
        // match.
        lastState = null
    }

    override fun onDestroy(owner: LifecycleOwner) = dispose()

    private fun canHide(): Boolean {
        return !disposed && ViewCompat.isAttachedToWindow(decor) &&
                owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                decor.hasWindowFocus() &&
                ViewCompat.getRootWindowInsets(decor)?.isVisible(WindowInsetsCompat.Type.ime()) == false
    }

    private fun refresh() {
        if (disposed) return
        val insets = ViewCompat.getRootWindowInsets(decor)
        val statusBarVisible = insets?.isVisible(WindowInsetsCompat.Type.statusBars()) == true
        val navigationBarVisible =
            insets?.isVisible(WindowInsetsCompat.Type.navigationBars()) == true
        val canHide = canHide()
        // Example: both bars shown and hiding allowed gives 1 | 2 | 4 = 7; losing focus turns it
        // into 3, which cancels the timer without posting again.
        val state = (if (statusBarVisible) 1 else 0) or
                (if (navigationBarVisible) 1 shl 1 else 0) or
                (if (canHide) 1 shl 2 else 0)
        // An unchanged state keeps the timer already running, so repeated pre-draw calls do not
        // restart the three seconds.
        if (lastState == state) return
        lastState = state
        cancel()
        if (canHide && (statusBarVisible || navigationBarVisible)) {
            pending = true
            decor.postDelayed(hide, AUTO_HIDE_DELAY_MS)
        }
    }

    private fun cancel() {
        if (pending) decor.removeCallbacks(hide)
        pending = false
    }

    private fun dispose() {
        if (disposed) return
        disposed = true
        cancel()
        // A tree that is no longer alive throws on listener removal, so it is only touched while
        // alive.
        observedTree?.takeIf { it.isAlive }?.let {
            it.removeOnPreDrawListener(this)
            it.removeOnWindowFocusChangeListener(this)
        }
        decor.removeOnAttachStateChangeListener(this)
        owner.lifecycle.removeObserver(this)
        controllers.remove(window)
    }

    companion object {
        private const val AUTO_HIDE_DELAY_MS = 3000L
        private val controllers = WeakHashMap<Window, WeakReference<PlaybackSystemBarAutoHide>>()

        fun install(window: Window) {
            // A live, undisposed controller for this window means there is nothing to do.
            if (controllers[window]?.get()?.disposed == false) return
            val owner = window.context.lifecycleOwner() ?: return
            // A destroyed owner never resumes again, so no controller is created for it.
            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
            controllers[window] = WeakReference(PlaybackSystemBarAutoHide(window, owner))
        }

        private fun Context.lifecycleOwner(): LifecycleOwner? {
            return when (this) {
                is LifecycleOwner -> this
                is ContextWrapper -> if (baseContext !== this) baseContext.lifecycleOwner() else null
                else -> null
            }
        }
    }
}
