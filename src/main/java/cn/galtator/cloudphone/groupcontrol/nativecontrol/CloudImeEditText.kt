/*
 * Keeps typed text on a single-line local field and forwards it to a cloud device. After each edit
 * the text watcher posts a flush, and the input-connection wrapper flushes right after a commit or
 * finished composition. A flush runs only once the IME has no composing span; it clears the buffer
 * and passes the text to onCommit. Delete and Enter keys pressed while the buffer is empty become
 * down/up pairs sent through onCloudKey. acceptingInput gates both paths, and switching it off
 * drops pending text.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText

internal open class CloudImeEditText(context: Context) : EditText(context) {
    var onCommit: (String) -> Unit = {}
    /**
     * Called with the key code first and a KeyEvent action second.
     */
    var onCloudKey: (Int, Int) -> Unit = { _, _ -> }

    /**
     * The same Runnable instance is needed, because removeCallbacks only cancels a post of this
     * exact object.
     */
    private val flush = Runnable { flushCommittedText() }

    var acceptingInput = false
        set(value) {
            field = value
            // The pending flush is cancelled before clearing, so text left over from an earlier
            // session can't reach onCommit later.
            if (!value) {
                removeCallbacks(flush)
                text.clear()
            }
        }

    init {
        isSingleLine = true
        // IME_ACTION_DONE makes the keyboard's action button call performEditorAction in the
        // wrapper below.
        imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Cancelling before reposting folds a burst of edits into one flush on a later
                // looper pass.
                removeCallbacks(flush)
                if (!s.isNullOrEmpty()) {
                    post(flush)
                }
            }
        })
    }

    internal fun flushCommittedText() {
        val value = text
        // A composing span start of 0 or more means the IME is still composing, so the text waits
        // for finishComposingText or the next change.
        if (BaseInputConnection.getComposingSpanStart(value) >= 0 || value.isEmpty()) return
        val committed = value.toString()
        // Clearing re-enters afterTextChanged with an empty buffer, which posts nothing.
        value.clear()
        // When input is off, the text is still cleared but is discarded.
        if (acceptingInput) onCommit(committed)
    }

    // Sends a full press (down, then up) of the key to the cloud device.
    internal fun sendKey(code: Int) {
        if (!acceptingInput) return
        onCloudKey(code, KeyEvent.ACTION_DOWN)
        onCloudKey(code, KeyEvent.ACTION_UP)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (!acceptingInput) return false
        // With text in the buffer, these keys edit the local text instead of going to the device.
        if (text.isEmpty() && keyCode in listOf(
                KeyEvent.KEYCODE_DEL,
                KeyEvent.KEYCODE_FORWARD_DEL,
                KeyEvent.KEYCODE_ENTER,
            )
        ) {
            sendKey(keyCode)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (!acceptingInput) return false
        // The up event is always consumed, because sendKey already sent both down and up.
        if (keyCode in listOf(
                KeyEvent.KEYCODE_DEL,
                KeyEvent.KEYCODE_FORWARD_DEL,
                KeyEvent.KEYCODE_ENTER,
            )
        ) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val input = super.onCreateInputConnection(outAttrs) ?: return null
        return object : InputConnectionWrapper(input, false) {
            /**
             * While input is off, composing text is thrown away but still reported as handled.
             */
            override fun setComposingText(text: CharSequence?, newCursorPosition: Int): Boolean = if (acceptingInput) {
                super.setComposingText(text, newCursorPosition)
            } else true

            /**
             * Flushing here forwards the text at once; the runnable posted by the watcher then
             * finds an empty buffer and returns.
             */
            override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean =
                super.commitText(text, newCursorPosition).also { flushCommittedText() }

            override fun finishComposingText(): Boolean =
                super.finishComposingText().also { flushCommittedText() }

            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                if (text.isNotEmpty()) return super.deleteSurroundingText(beforeLength, afterLength)
                // For example, beforeLength 2 on an empty buffer gives two DEL presses, which is
                // four onCloudKey calls. Negative lengths send nothing.
                repeat(beforeLength.coerceAtLeast(0)) { sendKey(KeyEvent.KEYCODE_DEL) }
                repeat(afterLength.coerceAtLeast(0)) { sendKey(KeyEvent.KEYCODE_FORWARD_DEL) }
                return true
            }

            override fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean =
                if (text.isNotEmpty()) {
                    super.deleteSurroundingTextInCodePoints(beforeLength, afterLength)
                } else {
                    // With an empty buffer, code-point counts are reused directly as key-press
                    // counts.
                    deleteSurroundingText(beforeLength, afterLength)
                }

            override fun performEditorAction(actionCode: Int): Boolean {
                // The action code is ignored. Pending text is flushed before Enter, so the device
                // receives it in that order.
                finishComposingText()
                sendKey(KeyEvent.KEYCODE_ENTER)
                return true
            }
        }
    }
}
