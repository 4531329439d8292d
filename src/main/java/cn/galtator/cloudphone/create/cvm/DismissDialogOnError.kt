/*
 * Dismisses the wrapped activity dialog, if it is still showing, whenever invoked; the cause, even
 * null, is ignored.
 */
package cn.galtator.cloudphone.create.cvm

import cn.galtator.cloudphone.dialog.ActivityDialog

private class DismissDialogOnError(
    private val dialog: ActivityDialog
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
