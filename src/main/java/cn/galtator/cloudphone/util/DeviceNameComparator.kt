package cn.galtator.cloudphone.util

import com.lxj.androidktx.util.PinyinUtils
import com.tencent.mars.xlog.Log
import java.text.Collator
import java.util.Locale

/**
 * 设备名称比较工具类
 * 支持逐字符比较，优先级：数字 → 英文字母 → 其他字符 → 中文汉字（使用拼音排序）
 * 
 * 比较规则：
 * 1. 按字符逐个比较，不判断整个字符串类型
 * 2. 跳过公共前缀，从第一个不同的字符开始比较
 * 3. 比较每个字符时，先判断字符类型，优先级：数字(0-9) → 英文大写(A-Z) → 英文小写(a-z) → 其他字符 → 中文汉字
 * 4. 如果都是数字，按数字大小比较
 * 5. 如果同为大写或同为小写字母，按字母顺序比较（大写字母整体排在小写字母之前）
 * 6. 如果都是中文，使用拼音进行比较
 * 7. 如果类型不同，按优先级返回
 * 
 * 使用方式：
 * ```
 * // 升序：返回值 < 0 表示 name1 < name2，返回值 > 0 表示 name1 > name2，返回值 = 0 表示相等
 * val result = DeviceNameComparator.compare(name1, name2, asc = true)
 * 
 * // 在 Java 中使用
 * int result = DeviceNameComparator.INSTANCE.compare(name1, name2, true);
 * 
 * // 在 Kotlin 中使用
 * val result = DeviceNameComparator.compare(name1, name2, asc = true)
 * ```
 */
object DeviceNameComparator {

    private const val TAG = "DeviceNameComparator"

    /**
     * 字符类型枚举
     */
    private enum class NameCharCategory {
        /** 数字(0-9) */
        DIGIT,
        /** 英文大写字母(A-Z) */
        UPPER,
        /** 英文小写字母(a-z) */
        LOWER,
        /** 其他字符 */
        OTHER,
        /** 中文汉字 */
        CHINESE
    }

    /**
     * 获取字符类型
     */
    private fun getNameCharCategory(char: Char): NameCharCategory {
        return when {
            // Only ASCII digits qualify; full-width digits fall through to OTHER.
            char in '0'..'9' -> NameCharCategory.DIGIT
            char in 'A'..'Z' -> NameCharCategory.UPPER
            char in 'a'..'z' -> NameCharCategory.LOWER
            // Any Han-script character counts as CHINESE. A supplementary-plane ideograph arrives
            // as two surrogate halves, has script UNKNOWN, and lands in OTHER.
            Character.UnicodeScript.of(char.code) == Character.UnicodeScript.HAN -> NameCharCategory.CHINESE
            else -> NameCharCategory.OTHER
        }
    }

    /**
     * 获取字符类型的优先级（用于排序）
     * 升序：数字(0) → 英文大写(1) → 英文小写(2) → 其他字符(3) → 中文汉字(4)
     * 降序：中文汉字(0) → 其他字符(1) → 英文小写(2) → 英文大写(3) → 数字(4)
     */
    private fun getCategoryPriority(category: NameCharCategory, isAscending: Boolean): Int {
        return if (isAscending) {
            when (category) {
                NameCharCategory.DIGIT -> 0
                NameCharCategory.UPPER -> 1
                NameCharCategory.LOWER -> 2
                NameCharCategory.OTHER -> 3
                NameCharCategory.CHINESE -> 4
            }
        } else {
            // The descending table is the ascending one reversed, so callers compare priorities
            // directly and never negate them.
            when (category) {
                NameCharCategory.CHINESE -> 0
                NameCharCategory.OTHER -> 1
                NameCharCategory.LOWER -> 2
                NameCharCategory.UPPER -> 3
                NameCharCategory.DIGIT -> 4
            }
        }
    }

    /**
     * 使用拼音进行中文字符比较
     * @param char1 字符1
     * @param char2 字符2
     * @param isAscending true: 升序, false: 降序
     * @return 负数表示 char1 < char2，0 表示相等，正数表示 char1 > char2
     */
    private fun compareChineseChar(char1: Char, char2: Char, isAscending: Boolean): Int {
        try {
            // Each call converts one character, so pinyin is compared syllable by syllable.
            val pinyin1 = PinyinUtils.ccs2Pinyin(char1.toString())
            val pinyin2 = PinyinUtils.ccs2Pinyin(char2.toString())
            val collator = CHINESE_COLLATOR
            val result = collator.compare(pinyin1, pinyin2)

            // 如果拼音相等，按 Unicode 比较（确保稳定排序）
            return if (result != 0) {
                if (isAscending) result else -result
            } else {
                // Homophones would otherwise compare equal; the UTF-16 value keeps distinct
                // characters apart.
                if (isAscending) char1.compareTo(char2) else char2.compareTo(char1)
            }
        } catch (e: Exception) {
            // 如果拼音转换失败，降级到 Unicode 比较
            Log.e(TAG, "compareChineseChar error: ${e.message}", e)
            // A failed conversion only loses pinyin order; the comparison itself never fails here.
            return if (isAscending) char1.compareTo(char2) else char2.compareTo(char1)
        }
    }

    /**
     * 用于比较拼音的中文 Collator
     */
    private val CHINESE_COLLATOR: Collator = Collator.getInstance(Locale.CHINESE)

    /**
     * 安全的设备名称比较方法
     * 按字符逐个比较，优先级：数字 → 字母 → 其他字符 → 中文汉字
     */
    private fun compareDeviceName(name1: String?, name2: String?, isAscending: Boolean): Int {
        val file1Name = name1 ?: ""
        val file2Name = name2 ?: ""
        
        // Null and "" both act as the empty name. When one name is a prefix of the other, the
        // shorter sorts first when ascending and last when descending.
        val minLength = minOf(file1Name.length, file2Name.length)

        // 按字符逐个比较
        for (i in 0 until minLength) {
            // Compares UTF-16 code units, not code points.
            val char1 = file1Name[i]
            val char2 = file2Name[i]
            val comparison = compareDeviceChar(char1, char2, isAscending)

            if (comparison != 0) {
                return comparison
            }
        }

        // 如果前 minLength 个字符都相同，升序时长度短的排在前面，降序时排在后面
        return if (file1Name.length == file2Name.length) {
            0
        } else if (file1Name.length < file2Name.length) {
            if (isAscending) -1 else 1
        } else {
            if (isAscending) 1 else -1
        }
    }

    /**
     * 比较两个字符的类型和值
     */
    private fun compareDeviceChar(char1: Char, char2: Char, isAscending: Boolean): Int {
        val category1 = getNameCharCategory(char1)
        val category2 = getNameCharCategory(char2)

        // 如果类型不同，按优先级返回
        val priority1 = getCategoryPriority(category1, isAscending)
        val priority2 = getCategoryPriority(category2, isAscending)

        if (priority1 != priority2) {
            // No sign flip here; the direction is already built into the priority tables.
            return priority1.compareTo(priority2)
        }

        // 同类型比较
        return when (category1) {
            // Equal priorities imply equal categories, because each table maps categories
            // one-to-one.
            NameCharCategory.CHINESE -> {
                // 中文：使用拼音进行比较
                compareChineseChar(char1, char2, isAscending)
            }

            else -> {
                // 数字、英文及其他字符：按 Unicode 值比较
                if (isAscending) {
                    // Digits are compared one at a time, not as numbers. For "10" vs "9", '1' <
                    // '9', so "10" sorts first.
                    char1.compareTo(char2)
                } else {
                    char2.compareTo(char1)
                }
            }
        }
    }

    /**
     * 比较两个设备名称（使用拼音排序）
     *
     * 排序规则：
     * - 升序：数字 → 英文大写 → 英文小写 → 其他字符 → 中文汉字
     * - 降序：中文汉字 → 其他字符 → 英文小写 → 英文大写 → 数字
     *
     * 常用调用方式：
     * - 升序：`compare(name1, name2, true)`
     * - 降序：`compare(name1, name2, false)`
     *
     * @param a 设备名称1，可为 null
     * @param b 设备名称2，可为 null
     * @param asc 排序方向，true 表示升序（A→Z），false 表示降序（Z→A）
     * @return 负数表示 a < b，0 表示相等，正数表示 a > b
     */
    fun compare(a: String?, b: String?, asc: Boolean): Int {
        return try {
            compareDeviceName(a, b, asc)
        } catch (e: Exception) {
            // The fallback is plain UTF-16 string order and ignores the category rules.
            Log.e(TAG, "safeCompareDeviceName error: ${e.message}", e)
            // 如果所有方法都失败，使用简单的字符串比较（确保稳定排序）
            val name1Safe = a ?: ""
            val name2Safe = b ?: ""
            if (asc) name1Safe.compareTo(name2Safe) else name2Safe.compareTo(name1Safe)
        }
    }
}
