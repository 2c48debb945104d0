/*
 * Orders user records by a key built from each user name, with each character that has a pinyin
 * reading replaced by that reading in upper case, so Chinese names sort alphabetically among Latin
 * ones. compare builds both keys through toSortKey, which looks each character up through
 * pinyinOf, and then ranks the two keys.
 */
package app.contact.cloud

import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo

import net.sourceforge.pinyin4j.PinyinHelper

import java.util.Locale

class UserNameComparator :Comparator<KKShareUserBaseInfo>{
    /**
     * A null record or a null userName gives an empty key, which ranks after every non-empty key.
     */
    override fun compare(lhs: KKShareUserBaseInfo?, rhs: KKShareUserBaseInfo?): Int {
        val keyA = toSortKey(lhs?.userName ?: "")
        val keyB = toSortKey(rhs?.userName ?: "")
        // Keys starting with a Latin letter sort first and compare in full. Other keys compare
        // only by their first character. Empty keys sort last.
        if (keyA.isNotEmpty() && keyB.isNotEmpty()) {
            val isLetterA = keyA[0] in 'a'..'z' || keyA[0] in 'A'..'Z'
            val isLetterB = keyB[0] in 'a'..'z' || keyB[0] in 'A'..'Z'
            return if (isLetterA && isLetterB) {
                keyA.compareTo(keyB)
            } else if (!isLetterA && isLetterB) {
                1
            } else if (isLetterA && !isLetterB) {
                -1
            } else {
                // Two non-letter keys such as "1a" and "2b" give '1' - '2' = -1; the characters
                // after the first are ignored.
                keyA[0] - keyB[0]
            }
        }
        return when {
            keyA.isEmpty() && keyB.isEmpty() -> 0
            keyA.isEmpty() -> 1
            else -> -1
        }
    }

    private fun toSortKey(str: String) = str.mapIndexed { index, ch ->
        if (Character.isSupplementaryCodePoint(str[index].toInt())) {
            Character.toUpperCase(ch)
        } else {
            // A character with no pinyin reading, such as a Latin letter, is kept and made upper
            // case, so "ann" and "Ann" get the same key.
            pinyinOf(ch)?.toUpperCase(Locale.getDefault()) ?: Character.toUpperCase(ch)
        }
    }.joinToString("")

    private fun pinyinOf(c: Char): String? {
        val strArray = PinyinHelper.toHanyuPinyinStringArray(c)
        return if (strArray != null) {
            // For a character with several readings, only the first is used.
            strArray[0]
        } else {
            null
        }
    }
}
