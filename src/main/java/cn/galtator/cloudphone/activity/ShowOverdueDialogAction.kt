/*
 * Calls MainActivity.b with the value of o1.a() and 0; OverdueHandler runs it on the UI thread.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.MainActivity

import com.blankj.utilcode.util.o1

object ShowOverdueDialogAction: Function0<Unit> {
    override fun invoke() {
        MainActivity.b(o1.a(), 0)
    }
}
