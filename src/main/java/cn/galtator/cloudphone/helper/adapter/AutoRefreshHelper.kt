package cn.galtator.cloudphone.helper.adapter

import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 一个用于处理下拉刷新逻辑的辅助类。
 * 它将动画、数据加载和UI状态更新组合在一个可复用的协程中。
 */
class AutoRefreshHelper(private val refreshLayout: RefreshLayout) {

    /**
     * 标志位，用于判断是否为首次刷新。
     * 首次刷新时会有更长的回弹时长和延迟。
     */
    private var isFirstRefresh = true

    /**
     * 执行一个完整的刷新周期，包括动画和数据加载。
     * @param block 一个挂起函数，用于执行实际的数据加载逻辑（例如，请求网络）。
     */
    suspend fun withRefresh(block: suspend () -> Unit) {
        // try-finally 结构确保了即使 block 中的代码抛出异常，
        // 刷新动画也一定会被停止，避免 UI 卡在加载状态。
        try {
            // 1. 在启动动画前设置回弹时长
            val reboundDuration = if (isFirstRefresh) 600 else 300
            refreshLayout.setReboundDuration(reboundDuration)

            // 2. 启动刷新动画，首次刷新延迟 180 毫秒
            val duration = if (isFirstRefresh) 180 else 0
            // On the first call the animation starts after 180 ms; later calls start it at once.
            refreshLayout.autoRefresh(duration)

            // 3. 执行传入的数据加载逻辑
            block()

        } finally {
            // 4. 结束刷新动画，传入结束前的延迟时间
            val finishDelay = if (isFirstRefresh) {
                // The flag is cleared in finally, so a first load that throws still counts as the
                // first one. The exception still propagates after finishRefresh.
                isFirstRefresh = false // 消耗掉首次标志
                1200 // 首次刷新延迟 1.2 秒结束
            } else {
                180 // 非首次刷新的结束延迟
            }

            refreshLayout.finishRefresh(finishDelay)
        }
    }

}
