package app.index.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Locale;

import app.index.model.IndexItem;

/**
 * Builds an IndexItem's pinyin: each Chinese character gets its first reading, lower-case and
 * without tone; any other character stands for itself.
 */
public class IndexUtil {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static void buildIndex(IndexItem item) {
        String text = item.getText();
        String[] spellings = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String spelling = null;
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (readings != null && readings.length > 0) {
                    spelling = readings[0];
                }
            } catch (Exception ignored) {
                // not a Chinese character
            }
            spellings[i] = spelling != null ? spelling : String.valueOf(c).toLowerCase(Locale.ROOT);
        }
        item.setSpellings(spellings);
    }

    public static void fillIndex(IndexItem item) {
        buildIndex(item);
    }

    public static void register(IndexItem item) {
        buildIndex(item);
    }
}
