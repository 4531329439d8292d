package cn.galtator.cloudphone.create.add

import cn.galtator.cloudphone.R
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.h1
import com.galtator.utils.text.TextExt

/**
 * Handles the entered number of cloud phones to create.
 * Shows a tip when it exceeds [maxNumber], otherwise applies any value of at least 1 to [dialog].
 */
class MaxNumberInputHandler(private val maxNumber: Int, private val dialog: AddCloudPhoneFragmentDialog) : (String) -> Unit {
    override fun invoke(it: String) {
        // Empty or unparsable text becomes -1, which matches neither branch, so the count stays
        // unchanged.
        val x0 = TextExt.toIntOrDefault(it, -1)
        // Values above the limit only show a tip and are never applied.
        if (x0 > maxNumber) {
            ToastUtils.W(h1.e(R.string.max_create_vm_tips, maxNumber))
        } else if (x0 >= 1) {
            dialog.setVmCount(x0)
            dialog.refreshVmCount()
        }
    }
}
