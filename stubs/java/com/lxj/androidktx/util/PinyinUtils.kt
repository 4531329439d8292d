// Stand-in for AndroidKTX's PinyinUtils (com.lxj.androidktx.util), which is not on Maven Central: the
// platform's ICU transliterator does the conversion.
package com.lxj.androidktx.util

import android.icu.text.Transliterator

object PinyinUtils {
    private val hanToLatin by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII") }

    /** The pinyin of Chinese characters, syllables apart by spaces, without tone marks; other text stays. */
    fun ccs2Pinyin(ccs: String): String = hanToLatin.transliterate(ccs)
}
