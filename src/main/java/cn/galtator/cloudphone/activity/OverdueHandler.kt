/*
 * Answers the overdue callback by posting the overdue dialog action onto the UI thread.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.helper.overdue.c

import com.lxj.androidktx.core.runOnUIThread

class OverdueHandler : c {
    override fun c() {
        runOnUIThread(ShowOverdueDialogAction)
    }
}
