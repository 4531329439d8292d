/*
 * Creates a new AutoLayoutManager on every call, with auto-measure enabled before it is handed
 * out.
 */
package cn.galtator.cloudphone.create.add

import cn.galtator.cloudphone.create.adapter.AutoLayoutManager

object AutoLayoutManagerFactory : Function0<AutoLayoutManager> {
    override fun invoke(): AutoLayoutManager {
        val layoutManager = AutoLayoutManager()
        layoutManager.setAutoMeasureEnabled(true)
        return layoutManager
    }
}
