/*
 * Builds a SpannableString that colors every case-sensitive occurrence of each keyword with its
 * paired color, leaving the text itself unchanged.
 */
package cn.galtator.cloudphone.helper

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

object SpannableUtils {
    /**
     * 对多个关键字变色
     */
    fun setColorsForKeywords(fullText: String, keywords: List<Pair<String, Int>>): SpannableString {
        val spannableString = SpannableString(fullText)

        keywords.forEach { (keyword, color) ->
            // 空关键字无法匹配出有效区间
            if (keyword.isEmpty()) return@forEach
            var startIndex = fullText.indexOf(keyword)
            // Without the empty check above, indexOf of an empty string would keep returning
            // endIndex and this loop would never end.
            while (startIndex >= 0) {
                val endIndex = startIndex + keyword.length
                spannableString
                    .setSpan(
                        ForegroundColorSpan(color),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes at the end of the previous match, so matches never overlap:
                // keyword aa is colored once in aaa (0-2) and twice in aaaa (0-2, 2-4).
                startIndex = fullText.indexOf(keyword, endIndex)
            }
        }

        return spannableString
    }
}
