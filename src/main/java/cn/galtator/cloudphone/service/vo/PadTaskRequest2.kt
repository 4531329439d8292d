/*
 * Carries a screenshot task request built from pad entries, resource policy, rotation, interval
 * and reboot type, with a companion factory for real-time capture.
 */
package cn.galtator.cloudphone.service.vo

/**
 * 截屏任务请求数据
 */
data class PadTaskRequest2(
    private val padInfos: List<PadInfo>,
    private val resourcePolicy: String = "2",
    private val rotation: Int = 1,
    private val interval: Int = -1,
    private val rebootType: String? = null,
) {
    companion object {
        /**
         * 创建实时截屏的请求
         */
        fun forRealTimeScreenshots(padInfos: List<PadInfo>): PadTaskRequest2 {
            // Only interval departs from the constructor defaults, set to 0 instead of -1;
            // resourcePolicy and rotation restate their defaults, and rebootType stays null.
            return PadTaskRequest2(
                padInfos = padInfos,
                resourcePolicy = "2",
                rotation = 1,
                interval = 0
            )
        }
    }
}
