/*
 * Shows a list dialog with the title from a DialogBean argument and two items. A tap reports
 * whether the first (camera) item was chosen, and the cancel button only closes the dialog.
 */
package cn.galtator.cloudphone.mine.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.britenia.baseview.bean.DialogBean
import com.galtator.R

/** Asks where a new image comes from: the listener gets true for the camera, false for the album. */
class SelectImageUploadMethodDialog : DialogFragment() {

    /**
     * The listener is kept in the instance and not in arguments, so a fragment that the system
     * re-creates has no listener until one is set again.
     */
    private var btnClickListener: ((Boolean) -> Unit)? = null

    fun setBtnClickListener(listener: (Boolean) -> Unit) {
        btnClickListener = listener
    }

    fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments, or arguments that are not a DialogBean, give a null title.
        val bean = arguments?.getSerializable(KEY_BEAN) as? DialogBean
        return AlertDialog.Builder(requireContext())
            .setTitle(bean?.title)
            .setItems(arrayOf(getString(R.string.take_photo), getString(R.string.select_from_album))) { _, which ->
                btnClickListener?.invoke(which == 0)
            }
            .setNegativeButton(R.string.commons_cancel, null)
            .create()
    }

    companion object {
        private const val TAG = "SelectImageUploadMethodDialog"
        private const val KEY_BEAN = "dialogBean"

        @JvmStatic
        fun newInstance(dialogBean: DialogBean) = SelectImageUploadMethodDialog().apply {
            arguments = Bundle().apply { putSerializable(KEY_BEAN, dialogBean) }
        }
    }
}
