/*
 * Builds one CheckBox per DeviceOperationPermission from the given selection and keeps the boxes
 * disabled while view-only is checked. On confirm, it builds a new selection from the controls. A
 * caller that calls setSaving(true) from onConfirm keeps the drawer open after confirm.
 */
package cn.galtator.cloudphone.mine.granttransfer.grant

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.permissions.GrantPermissionSelection
import com.britenia.baseview.NavigationSafeBottomPopupView
import com.galtator.R

/**
 * Bottom drawer choosing what a grant allows: view only, or control with the ticked operations.
 * Confirm hands a valid selection to onConfirm and closes.
 */
class GrantPermissionDrawer(
    context: Context,
    private val selection: GrantPermissionSelection,
    private val onConfirm: (GrantPermissionSelection) -> Unit,
) : NavigationSafeBottomPopupView(context) {

    private var saving = false
    private var onDismissListener: (() -> Unit)? = null

    override fun getImplLayoutId() = R.layout.drawer_grant_permission

    /** While a save runs, confirm is disabled and the drawer stays open for its result. */
    fun setSaving(saving: Boolean) {
        this.saving = saving
        // The ?. makes this call a no-op when the button is not found.
        findViewById<TextView>(R.id.tv_permission_confirm)?.isEnabled = !saving
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismissListener = listener
    }

    override fun onDismiss() {
        super.onDismiss()
        // Runs after the popup's own dismiss handling on every close, whether from confirm or from
        // elsewhere.
        onDismissListener?.invoke()
    }

    override fun onCreate() {
        super.onCreate()
        val viewOnly = findViewById<RadioButton>(R.id.rb_view_only)
        val control = findViewById<RadioButton>(R.id.rb_control)
        val operations = findViewById<LinearLayout>(R.id.ll_operations)
        // The boxes are made in enum order, so boxes[i] matches values()[i], and confirm relies on
        // that pairing.
        val boxes = DeviceOperationPermission.values().map { permission ->
            CheckBox(context).apply {
                text = permission.title
                isChecked = permission in selection.operations
                operations.addView(this)
            }
        }
        viewOnly.isChecked = selection.viewOnly
        control.isChecked = !selection.viewOnly
        // Only the view-only button is watched, and its state alone decides whether the boxes are
        // enabled. Disabled boxes keep their ticks, but those ticks are ignored while view-only is
        // checked.
        viewOnly.setOnCheckedChangeListener { _, checked -> boxes.forEach { it.isEnabled = !checked } }
        boxes.forEach { it.isEnabled = !selection.viewOnly }
        findViewById<TextView>(R.id.tv_permission_confirm).setOnClickListener {
            val chosen = if (viewOnly.isChecked) GrantPermissionSelection(true, emptySet())
            else GrantPermissionSelection(false, DeviceOperationPermission.values().filterIndexed { i, _ -> boxes[i].isChecked }.toSet())
            // An invalid selection does nothing, and the drawer stays open.
            if (!chosen.valid) return@setOnClickListener
            onConfirm(chosen)
            // saving is read after onConfirm returns, so a setSaving(true) made inside onConfirm
            // keeps the drawer open.
            if (!saving) dismiss()
        }
    }
}
