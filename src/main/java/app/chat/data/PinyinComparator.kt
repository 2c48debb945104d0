/*
 * Orders items by name after turning each Chinese character into uppercase pinyin with pinyin4j,
 * so names sort alphabetically by pronunciation. Names starting with an ASCII letter come first,
 * and empty or null names come last.
 */
package app.chat.data

import java.util.Locale
import net.sourceforge.pinyin4j.PinyinHelper

open class PinyinComparator : Comparator<DataItem?> {
    override fun compare(first: DataItem?, second: DataItem?): Int {
        // 汉字转换成拼音
        val pinyin1 = toPinyinUpper(first?.name ?: "")
        val pinyin2 = toPinyinUpper(second?.name ?: "")
        if (pinyin1.isNotEmpty() && pinyin2.isNotEmpty()) {
            val isLetter1 = pinyin1[0].isLet()
            val isLetter2 = pinyin2[0].isLet()
            if (isLetter1 && isLetter2) {
                return pinyin1.compareTo(pinyin2)
            } else if (!isLetter1 && isLetter2) {
                return 1;
            } else if (isLetter1 && !isLetter2) {
                return -1;
            }

            // Two names that both start with a non-letter are ordered by their first character
            // only; for example, '1' - '3' gives -2.
            return pinyin1[0] - pinyin2[0];
        }

        // An empty converted name sorts after a non-empty one; two empty names are equal.
        return if (pinyin1.isEmpty() && pinyin2.isEmpty()) 0 else if (pinyin1.isEmpty()) 1 else -1
    }

    // 仅判断 ASCII 字母
    private fun Char.isLet() = this in 'a'..'z' || this in 'A'..'Z'

    @OptIn(ExperimentalStdlibApi::class)
    fun toPinyinUpper(name: String): String {
        return buildString {
            for (i in 0 until name.length) {
                val cp = name[i]
                if (Character.isSupplementaryCodePoint(cp.code)) {
                    append(cp.uppercaseChar())
                } else {
                    // Only the first reading of a character is used, and characters that pinyin4j
                    // has no reading for are kept and uppercased.
                    append(toPinyin(cp)?.uppercase(Locale.getDefault()) ?: cp.uppercaseChar())
                }
            }
        }
    }

    fun toPinyin(c: Char): String? {
        return PinyinHelper.toHanyuPinyinStringArray(c)?.get(0);
    }
}
