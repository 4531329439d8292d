/*
 * A bottom sheet for a timing-reboot task, built in code as a vertical list of centred rows. The
 * name row appears only when a name is given and has no click action. The edit and delete rows
 * each close the sheet and then run their callback.
 */
package cn.galtator.cloudphone.home.timingreboot

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.galtator.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Long-press sheet of a timing-reboot task: the task's name, then edit and delete. */
class TimingRebootEditDeleteDialog(
    private val taskName: String? = null,
    private val onEditClick: () -> Unit = {},
    private val onDeleteClick: () -> Unit = {},
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The name and click actions are not kept across recreation, so a restored sheet closes itself.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // A null action makes a plain label; otherwise a click dismisses the sheet first and then
        // runs the action.
        fun row(text: CharSequence, action: (() -> Unit)?) = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            // Each row is at least 52dp tall.
            minHeight = ConvertUtils.dp2px(52f)
            action?.let { setOnClickListener { dismiss(); it() } }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // A null or blank name leaves only the two action rows.
            if (!taskName.isNullOrBlank()) addView(row(taskName, null))
            addView(row(getString(R.string.timing_reboot_task_edit), onEditClick))
            addView(row(getString(R.string.timing_reboot_task_delete), onDeleteClick))
        }
    }
}
