/*
 * Chooses the short text shown on a letter avatar. getAvatarText first cuts the name where its
 * script changes, using findSplitIndex, and keeps the result whole if it has two characters or
 * fewer. Otherwise it takes the first two characters, or, when the first character is Chinese, a
 * listed two-character compound surname or else the last two characters.
 */
package image.avatar;

import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SurnameUtils {
    /**
     * Two-character compound surnames; getSurnameOrLastTwo looks up a name's first two characters
     * in the set built from these.
     */
    public static final String[] SURNAMES = new String[]{
            "欧阳", "太史", "端木", "上官", "司马", "东方", "独孤", "南宫", "万俟", "闻人",
            "夏侯", "诸葛", "尉迟", "公羊", "赫连", "澹台", "皇甫", "宗政", "濮阳", "公冶",
            "太叔", "申屠", "公孙", "慕容", "仲孙", "钟离", "长孙", "宇文", "司徒", "鲜于",
            "司空", "闾丘", "子车", "亓官", "司寇", "巫马", "公西", "颛孙", "壤驷", "公良",
            "漆雕", "乐正", "宰父", "谷梁", "拓跋", "夹谷", "轩辕", "令狐", "段干", "百里",
            "呼延", "东郭", "南门", "羊舌", "微生", "公户", "公玉", "公仪", "梁丘", "公仲",
            "公上", "公门", "公山", "公坚", "左丘", "公伯", "西门", "公祖", "第五", "公乘",
            "贯丘", "公皙", "南荣", "东里", "东宫", "仲长", "子书", "子桑", "即墨", "达奚", "褚师"
    };
    public static HashSet<String> surnameSet = new HashSet<>(Arrays.asList(SURNAMES));
    public static Pattern alphanumPattern = Pattern.compile("[a-zA-Z0-9]*");
    public static Pattern chinesePattern = Pattern.compile("[\u4E00-\u9FA5]");

    public static String findSurname(String surname) {
        if (surnameSet != null && surnameSet.contains(surname)) {
            return surname;
        }
        return null;
    }

    /**
     * Classifies a one-character string: 1 for an ASCII letter or digit, 2 for an ideograph in
     * U+4E00..U+9FA5, -1 otherwise.
     */
    public static int getCharType(String firstChar) {
        if (alphanumPattern.matcher(firstChar).matches()) {
            return 1;
        }

        if (chinesePattern.matcher(firstChar).matches()) {
            return 2;
        }

        return -1;
    }

    /**
     * Callers pass at least three characters, because shorter names return earlier in
     * getAvatarText. A three-character name whose first two characters are not listed returns its
     * last two characters.
     */
    public static String getSurnameOrLastTwo(String name) {
        String surname = findSurname(name.substring(0, 2));
        if (surname != null) {
            return surname;
        }
        return name.substring(name.length() - 2, name.length());
    }

    public static String firstChar(String name) {
        return String.valueOf(name.charAt(0));
    }

    // Text for a letter avatar: at most two characters; for Chinese names a compound surname or the last two characters
    public static String getAvatarText(String name) {
        // Example: "Tom" followed by one Chinese character is cut at index 3, leaving "Tom", which
        // becomes "To". An empty name is cut at 0 and returns "".
        String validPart = name.substring(0, findSplitIndex(name));
        if (validPart.length() <= 2) {
            return validPart;
        }

        switch (getCharType(firstChar(name))) {
            case -1:
            case 0:
                return validPart.substring(0, 2);
            case 1:
                return validPart.substring(0, 2);
            case 2:
                return getSurnameOrLastTwo(validPart);
        }
        return validPart;
    }

    /**
     * Finds the position of the first letter/digit run and of the first Chinese character, each 0
     * if absent. Equal positions (for instance when only one script is present) keep the whole
     * name; otherwise the later position is the cut. Example: two Chinese characters followed by
     * "abc" give Chinese at 0 and letters at 2, so the cut is 2.
     */
    public static int findSplitIndex(final String name) {
        int defaultIndex = name.length();
        Matcher alphaMatcher = Pattern.compile("[a-zA-Z0-9]+").matcher(name);
        int alphaIndex = 0;
        if (alphaMatcher.find()) {
            alphaIndex = name.indexOf(alphaMatcher.group());
        }

        int chineseIndex = 0;
        Matcher chineseMatcher = chinesePattern.matcher(name);
        if (chineseMatcher.find()) {
            chineseIndex = name.indexOf(chineseMatcher.group());
        }

        if (alphaIndex == chineseIndex) {
            return defaultIndex;
        }

        if (alphaIndex > chineseIndex) {
            return alphaIndex;
        }

        return chineseIndex;
    }
}
