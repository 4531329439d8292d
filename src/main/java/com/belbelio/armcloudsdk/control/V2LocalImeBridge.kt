/*
 * Routes local soft-keyboard input to v2Client through a hidden, unfocusable EditText placed in
 * the container. Every edit is forwarded as text or as an ENTER, DEL or other key stroke, and then
 * the buffer is wiped. Input-state events from v2Client are moved to the UI thread, where they
 * raise or lower the keyboard by making the EditText focusable or not. The enabled flag gates
 * every forwarding path and the state handling. setEnabled and detach bump stateVersion, so a
 * UI-thread step queued by an older setEnabled call is skipped.
 */
package com.belbelio.armcloudsdk.control

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.galnolix.armrtc.v2.ArmRtc2Client
import com.galnolix.armrtc.v2.innerapi.IInputStateListener
import com.galnolix.sdk.u406u4c0u4cf.TaskDescription

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

/**
 * V2 本端软键盘桥接：把本端软键盘的输入转发到云端。
 *
 * 工作原理：
 *  1. 通过 [IInputStateListener] 接收云端输入状态；开关启用时：
 *       - true  → 把焦点切到隐藏 EditText 并 showSoftInput（拉键盘）
 *       - false → 清缓冲 + 取消焦点 + hideSoftInputFromWindow（收键盘）
 *  2. 用户打字时 [TextWatcher] 收到文本变化 → [ArmRtc2Client.sendInputText] 转发给云端；
 *     单独的 "\n" 转为 ENTER 键。
 *  3. 退格 / 回车按键由 [View.OnKeyListener] 捕获 → [ArmRtc2Client.sendKeystroke]。
 *  4. IME editor action 由 [TextView.OnEditorActionListener] 捕获 → 发送 ENTER。
 *  5. 功能开关关闭时清空缓冲区、收键盘并复位隐藏 EditText。
 *
 * 隐藏 EditText 在 attach 时创建并加入 [container]：1×1、alpha=0、默认不可获取焦点。
 */
internal class V2LocalImeBridge(
    activity: Activity,
    private val container: ViewGroup,
    private val v2Client: ArmRtc2Client,
) {

    private companion object {
        const val TAG = "V2LocalImeBridge"

        /** 隐藏 EditText 的 imeOptions：禁用全屏输入法界面。 */
        const val DEFAULT_IME_OPTIONS = EditorInfo.IME_FLAG_NO_FULLSCREEN
    }

    /**
     * The activity is held weakly. Every path that needs it checks for null and gives up.
     */
    private val activityRef = WeakReference(activity)
    /**
     * Resolved once at construction and reused for every show and hide call.
     */
    private val imm: InputMethodManager =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /**
     * 是否已启用本端软键盘。
     *  - true：转发文本 / 按键，并响应云端输入状态拉起或收起键盘
     *  - false：清缓冲 + 收键盘，不转发任何输入
     * 由 [setEnabled] 修改。
     */
    @Volatile
    private var enabled: Boolean = false
    /**
     * The last target given to setEnabled, or false after detach. A queued UI step applies only if
     * this still equals its own argument.
     */
    @Volatile
    private var requestedEnabled: Boolean = false

    // 每次 setEnabled / detach 递增，用于丢弃已过期的 UI 线程切换
    private val stateVersion = AtomicLong(0)

    /**
     * 清空本端缓冲区期间置 true，让 [textWatcher] 忽略清空本身产生的 onTextChanged。
     */
    private var suppressTextChanges = false

    /**
     * Set by attach and cleared by detach, both on the UI thread. It stays null before the attach
     * step has run.
     */
    private var editText: AppCompatEditText? = null

    private val listener: IInputStateListener = IInputStateListener.of { isOpen ->
        TaskDescription.StateListAnimator.Dialog(TAG, "inputState ← $isOpen (from lib)")
        // If the activity is gone when a state change arrives, the event is dropped rather than
        // queued.
        val activity = activityRef.get()
        if (activity == null) {
            TaskDescription.StateListAnimator.Fragment(TAG, "inputState=$isOpen but activity gc'd, drop")
            return@of
        }

        // 切到主线程处理焦点与软键盘
        activity.runOnUiThread { onInputStateOnMain(isOpen) }
    }

    /**
     * 本端输入框文本变化时转发给云端，处理完后清空缓冲区。
     */
    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Clearing the buffer fires this method again. The flag makes that nested call return,
            // so the clear is never forwarded as an edit.
            if (suppressTextChanges) return
            val et = editText ?: return
            // The whole buffer is read, not just the changed range. This works because the buffer
            // is emptied after every event: typing "a" then "b" sends "a" and then "b".
            val text = et.text?.toString() ?: return

            // While disabled, leftover text is still wiped below but never sent.
            if (!enabled) {
                if (text.isNotEmpty()) {
                    // 未启用时的残留文本：清掉、不转发
                    TaskDescription.StateListAnimator.ActionBar(TAG, "textChanged dropped+cleared: enabled=false text.len=${text.length}")
                }
            } else {
                // 忽略空文本事件
                if (TextUtils.isEmpty(text)) return

                // 单独的换行转为 ENTER 键
                if (text == "\n") {
                    // Only a buffer that is exactly one newline becomes ENTER. A newline inside
                    // longer text goes out as part of that text.
                    TaskDescription.StateListAnimator.ActionBar(TAG, "textChanged: commitText(\\n) → sendKeystroke(ENTER)")
                    // Failures are caught, so a failed send still reaches the buffer clear at the
                    // end.
                    runCatching { v2Client.sendKeystroke(KeyEvent.KEYCODE_ENTER) }
                        .onFailure { TaskDescription.StateListAnimator.Fragment(TAG, "sendKeystroke(ENTER from commitText) failed: ${it.message}") }

                } else {
                    TaskDescription.StateListAnimator.ActionBar(TAG, "textChanged → sendInputText(len=${text.length})")
                    runCatching { v2Client.sendInputText(text) }
                        .onFailure { TaskDescription.StateListAnimator.Fragment(TAG, "sendInputText failed: ${it.message}") }
                }
            }

            // 处理完后清空缓冲区
            clearInputBufferOnMain(et)
        }

        override fun afterTextChanged(s: Editable?) = Unit

    }

    // 退格 / 回车按键转发到云端
    private val imeKeyListener = View.OnKeyListener { _, keyCode, event ->
        if (!enabled) {
            // While disabled, returning false leaves every key to the EditText itself.
            if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_ENTER)) {
                TaskDescription.StateListAnimator.ActionBar(TAG, "imeKey dropped: enabled=false keyCode=$keyCode")
            }
            // 保留系统处理
            return@OnKeyListener false
        }

        // Only down events are forwarded; up events go to default handling.
        if (event.action != KeyEvent.ACTION_DOWN) {
            // 只处理 ACTION_DOWN
            return@OnKeyListener false
        }
        // Keys other than DEL and ENTER fall through to default handling.
        if (keyCode != KeyEvent.KEYCODE_DEL && keyCode != KeyEvent.KEYCODE_ENTER) {
            return@OnKeyListener false
        }
        TaskDescription.StateListAnimator.ActionBar(TAG, "imeKey ACTION_DOWN keyCode=$keyCode → sendKeystroke")
        // The keycode is forwarded unchanged. Returning true keeps the event from reaching the
        // empty local buffer.
        runCatching { v2Client.sendKeystroke(keyCode) }
            .onFailure {
                TaskDescription.StateListAnimator.Fragment(TAG, "sendKeystroke($keyCode) failed: ${it.message}")
            }
        // 已消费
        true
    }

    /**
     * IME editor action 统一转为 ENTER 键发送到云端；返回 false 保留默认处理。
     */
    private val imeEditorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (!enabled) {
            TaskDescription.StateListAnimator.ActionBar(TAG, "editorAction dropped: enabled=false actionId=$actionId")
        } else {
            TaskDescription.StateListAnimator.ActionBar(TAG, "editorAction actionId=$actionId → sendKeystroke(ENTER)")
            runCatching { v2Client.sendKeystroke(KeyEvent.KEYCODE_ENTER) }
                .onFailure {
                    TaskDescription.StateListAnimator.Fragment(TAG,"sendKeystroke(ENTER from action=$actionId) failed: ${it.message}")
                }
        }
        false
    }

    private fun clearInputBufferOnMain(et: AppCompatEditText) {
        // The flag is reset in finally even if clearing throws. This way a failure cannot leave
        // the watcher muted for good.
        if (suppressTextChanges) return
        suppressTextChanges = true
        try {
            // Drops the IME composing region, then the text, so the next edit starts from an empty
            // buffer.
            et.clearComposingText()
            et.text?.clear()
        } finally {
            suppressTextChanges = false
        }
    }

    /**
     * IME 提交的文本：启用时转发到云端（单独的换行转为 ENTER 键），随后清空缓冲区。
     */
    private fun flushCommittedText(et: AppCompatEditText, text: String) {
        if (enabled && text.isNotEmpty()) {
            TaskDescription.StateListAnimator.ActionBar(TAG, "IME committed text length=${text.length}")
            runCatching {
                if (text == "\n") {
                    v2Client.sendKeystroke(KeyEvent.KEYCODE_ENTER)
                } else {
                    v2Client.sendInputText(text)
                }
            }.onFailure {
                TaskDescription.StateListAnimator.Fragment(TAG, "IME commit failed: ${it.javaClass.simpleName}")
            }
        }
        clearInputBufferOnMain(et)
    }

    private fun hideImeOnMain() {
        // Hiding needs a window token. Before attach, or while the view has no window, there is
        // none and nothing happens.
        val token = editText?.windowToken ?: return
        imm.hideSoftInputFromWindow(token, 0)
    }

    /**
     * 在 UI 线程处理输入状态
     */
    private fun onInputStateOnMain(isOpen: Boolean) {
        // While disabled, both open and close events only reset, so v2Client can never raise the
        // keyboard while the switch is off.
        if (!enabled) {
            // 未启用时一律清缓冲 + 收键盘
            TaskDescription.StateListAnimator.ActionBar(TAG, "inputState=$isOpen ignored+cleared: enableLocalKeyboard=false")
            resetInputStateOnMain()
            return
        }
        // This can happen because attach registers the listener at once, possibly before its
        // UI-thread step has created the EditText.
        if (editText == null) {
            // 尚未 attach，忽略
            TaskDescription.StateListAnimator.Fragment(TAG, "inputState=$isOpen but editText not attached, ignore")
            return
        }
        if (isOpen) {
            TaskDescription.StateListAnimator.ActionBar(TAG, "inputState=true → showSoftInput on hidden EditText")
            // 允许获取焦点以拉起软键盘
            editText!!.apply {
                // Focusability is turned on only for an open state, so the view can take focus and
                // host the IME connection.
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        } else {
            TaskDescription.StateListAnimator.ActionBar(TAG, "inputState=false → reset input state + hide IME")
            resetInputStateOnMain()
        }
    }

    private fun resetInputStateOnMain() {
        // Does nothing before attach or after detach.
        val et = editText ?: return

        clearInputBufferOnMain(et)

        // 取消焦点
        et.apply {
            // Returns the field to its attach-time state, so only a later open event can focus it
            // again.
            isFocusable = false
            isFocusableInTouchMode = false
            clearFocus()
        }
        hideImeOnMain()
    }

    /**
     * 在 [container] 中挂一个隐藏的 [AppCompatEditText]，作为本端软键盘的
     * InputConnection 宿主，并向 v2Client 注册输入状态监听。
     * EditText 的创建在主线程完成。
     */
    fun attach() {
        // Without an activity nothing is created and the listener is not registered.
        val activity = activityRef.get() ?: run {
            TaskDescription.StateListAnimator.Fragment(TAG, "attach: activity gc'd, skip")
            return
        }

        TaskDescription.StateListAnimator.Dialog(TAG, "attach() begin")

        // If this is already the UI thread, runOnUiThread runs the block at once; otherwise it
        // queues it.
        activity.runOnUiThread {
            // A second attach keeps the existing EditText instead of adding a duplicate, but the
            // listener is still set again below.
            if (editText != null) {
                TaskDescription.StateListAnimator.ActionBar(TAG, "attach() skipped: editText already attached")
                return@runOnUiThread
            }
            val et = HiddenEditText(activity, this@V2LocalImeBridge).apply {
                // 1×1、透明、默认不可获取焦点
                layoutParams = ViewGroup.LayoutParams(1, 1)
                // No fullscreen extract UI, so the IME does not cover the screen with its own copy
                // of the hidden text.
                imeOptions = DEFAULT_IME_OPTIONS
                setSingleLine(true)
                isFocusable = false
                isFocusableInTouchMode = false
                gravity = Gravity.NO_GRAVITY
                background = null
                setTextColor(Color.TRANSPARENT)
                setHintTextColor(Color.TRANSPARENT)
                alpha = 0f
                isCursorVisible = false

                addTextChangedListener(textWatcher)
                setOnKeyListener(imeKeyListener)
                setOnEditorActionListener(imeEditorActionListener)
            }
            container.addView(et)
            editText = et
            TaskDescription.StateListAnimator.Dialog(TAG, "attach() ok: hidden EditText added to container, textWatcher+keyListener+editorActionListener registered")
        }

        // The listener may be registered before the EditText exists. onInputStateOnMain ignores
        // events until it does.
        v2Client.setInputStateListener(listener)
        TaskDescription.StateListAnimator.ActionBar(TAG, "attach() inputStateListener set on v2Client")
    }

    /**
     * 撤销 attach：注销 listener、关闭本端键盘、从容器里移除 hidden EditText。
     */
    fun detach() {
        TaskDescription.StateListAnimator.Dialog(TAG, "detach() begin")
        // The flags and version change before anything else. Any setEnabled step still queued for
        // the UI thread then finds itself stale and never turns enabled back on.
        requestedEnabled = false
        stateVersion.incrementAndGet()
        enabled = false
        v2Client.setInputStateListener(null)
        v2Client.enableLocalKeyboard(false)

        val activity = activityRef.get()
        if (activity != null) {
            activity.runOnUiThread {
                val et = editText
                if (et == null) {
                    TaskDescription.StateListAnimator.ActionBar(TAG, "detach() ok: no editText to remove")
                } else {
                    // The reset runs while the watcher is still attached, and the suppress flag
                    // keeps its clear from being forwarded.
                    resetInputStateOnMain()
                    et.removeTextChangedListener(textWatcher)
                    et.setOnKeyListener(null)
                    et.setOnEditorActionListener(null)
                    (et.parent as? ViewGroup)?.removeView(et)
                    // Clearing the reference lets a later attach build a fresh EditText.
                    editText = null
                    TaskDescription.StateListAnimator.Dialog(TAG, "detach() ok: hidden EditText removed, listeners cleared")
                }
            }
        }
    }


    /** 本端软键盘总开关。 */
    fun setEnabled(b: Boolean) {
        TaskDescription.StateListAnimator.Dialog(TAG, "setEnabled($b)")

        // 已启用时重复开启直接返回
        if (b && requestedEnabled && enabled) {
            // Only a repeated enable after a completed enable is skipped. A repeated disable still
            // runs the full reset.
            TaskDescription.StateListAnimator.ActionBar(TAG, "setEnabled(true) skipped: already enabled")
            return
        }

        // 记录目标状态与版本，UI 线程据此判断本次请求是否已被取代
        requestedEnabled = b
        // Each call takes a new version. Say setEnabled(true) gets 5 and setEnabled(false) gets 6
        // before the first UI step runs; that step sees 6 ≠ 5 and does nothing.
        val expectedVersion = stateVersion.incrementAndGet()

        // 关闭立即生效
        if (!b) {
            // Disabling applies on the calling thread at once, so forwarding stops before the UI
            // reset runs.
            enabled = false
            v2Client.enableLocalKeyboard(false)
        }

        val activity = activityRef.get() ?: run {
            TaskDescription.StateListAnimator.Fragment(TAG, "setEnabled($b): activity gc'd, cannot reset hidden EditText")
            // 无法复位隐藏 EditText，直接切换状态
            if (b) {
                // With no activity there is no UI thread to hop to, so enabling is applied
                // directly without a reset.
                enabled = true
                v2Client.enableLocalKeyboard(true)
            }
            return
        }

        activity.runOnUiThread {
            // 仍是最新请求时才复位隐藏 EditText
            if (stateVersion.get() == expectedVersion && requestedEnabled == b) {
                // enabled stays false until the reset finishes, so no leftover text or focus is
                // forwarded after switching on.
                resetInputStateOnMain()

                // 复位完成后再开启
                if (b) {
                    enabled = true
                    v2Client.enableLocalKeyboard(true)
                }
            } else {
                // 已被新的 setEnabled 取代
                TaskDescription.StateListAnimator.ActionBar(TAG, "setEnabled($b) UI transition superseded, skip")
            }
        }
    }

    /**
     * 隐藏的本端 EditText：1×1、alpha=0，默认不可获取焦点；消费所有触摸事件。
     */
    private class HiddenEditText(
        context: Context,
        private val owner: V2LocalImeBridge,
    ) : AppCompatEditText(context) {

        /**
         * Every touch is consumed, so taps never focus the field; focus comes only from open
         * input-state events.
         */
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            // 不响应触摸
            return true
        }

        override fun onCheckIsTextEditor(): Boolean {
            // 启用时始终视为文本编辑器
            return if (owner.enabled) true else super.onCheckIsTextEditor()
        }
    }
}
