package cn.galtator.cloudphone.constant

import com.vc.videosdk.enums.VideoQuality

/**
 * Stream quality profiles of each vendor SDK. Every list is indexed by the quality level of the
 * float ball and DefaultQuality: 0 流畅, 1 标清, 2 高清 (the default), 3 超清. byteDanceProfileList
 * and tencentProfileList stay aligned index for index, since TencentHelper maps one onto the other.
 */
object CommonConstant {

    /** LingYi setStreamProfile arguments; each level has its own resolution, which onFirstFrame matches. */
    data class LingYiQuality(val width: Int, val height: Int, val fps: Int, val bitrate: Int)

    /** GalnoLix videoStreamProfileId levels: a lower definition is a higher resolution. */
    data class ElfQuality(val definition: Int, val frameRate: Int, val bitrate: Int)

    data class TencentQuality(val width: Int, val height: Int, val fps: Int, val bitrate: Int)

    val lingYiProfileList = listOf(
        LingYiQuality(360, 640, 20, 1000),
        LingYiQuality(540, 960, 25, 2000),
        LingYiQuality(720, 1280, 30, 3000),
        LingYiQuality(1080, 1920, 30, 5000),
    )

    val elfProfileList = listOf(
        ElfQuality(4, 1, 1),
        ElfQuality(3, 2, 2),
        ElfQuality(2, 3, 3),
        ElfQuality(1, 5, 5),
    )

    /**
     * Volcano stream profile ids (resolution, frame rate and bitrate digits) with their label;
     * 12801 is VMOSMMKV's default byteDanceStreamProfileId and 15103 the cap PenetrateVH applies.
     */
    val byteDanceProfileList = listOf(
        10801 to "流畅",
        11801 to "标清",
        12801 to "高清",
        15103 to "超清",
    )

    val tencentProfileList = listOf(
        TencentQuality(360, 640, 15, 1000),
        TencentQuality(480, 848, 15, 1000),
        TencentQuality(540, 960, 15, 1000),
        TencentQuality(720, 1280, 20, 2000),
    )

    /** The Tencent SDK's quality preset for each level, passed to startConnect with tencentProfileList's size. */
    val tencentQualityMap = mapOf(
        0 to VideoQuality.SMOOTH,
        1 to VideoQuality.STANDARD_DEFINITION,
        2 to VideoQuality.HIGH_DEFINITION,
        3 to VideoQuality.ULTRA_HIGH_DEFINITION,
    )
}
