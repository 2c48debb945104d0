package app.match.engine;

import android.text.TextUtils;

import java.util.Locale;

import app.index.model.IndexItem;
import app.index.util.IndexUtil;

/**
 * Matches a keyword against an IndexItem, ignoring case: as a part of its text, as a run of its
 * characters' full pinyin (the last one may be typed in part), or as a run of their initials. On a
 * match the item keeps the matched part of its text (see IndexItem.getMatchKeyword).
 */
public class IndexMatcher {

    public static boolean matches(IndexItem item, String keyword) {
        if (item == null || TextUtils.isEmpty(keyword)) {
            return false;
        }
        String text = item.getText();
        String key = keyword.toLowerCase(Locale.ROOT).trim();
        if (key.isEmpty()) {
            return false;
        }
        int at = text.toLowerCase(Locale.ROOT).indexOf(key);
        if (at >= 0) {
            item.setMatchKeyword(text.substring(at, at + key.length()));
            return true;
        }
        if (item.getSpellings() == null) {
            IndexUtil.buildIndex(item);
        }
        String[] spellings = item.getSpellings();
        for (int start = 0; start < spellings.length; start++) {
            int end = matchFull(spellings, start, key);
            if (end < 0) {
                end = matchInitials(spellings, start, key);
            }
            if (end > start) {
                item.setMatchKeyword(text.substring(start, end));
                return true;
            }
        }
        return false;
    }

    /** Consumes the key with whole spellings from start on; returns the end index, or -1. */
    private static int matchFull(String[] spellings, int start, String key) {
        int pos = 0;
        int i = start;
        while (pos < key.length() && i < spellings.length) {
            String s = spellings[i];
            String rest = key.substring(pos);
            if (rest.startsWith(s)) {
                pos += s.length();
            } else if (s.startsWith(rest)) {
                pos = key.length();
            } else {
                return -1;
            }
            i++;
        }
        return pos == key.length() ? i : -1;
    }

    private static int matchInitials(String[] spellings, int start, String key) {
        if (start + key.length() > spellings.length) {
            return -1;
        }
        for (int k = 0; k < key.length(); k++) {
            String s = spellings[start + k];
            if (s.isEmpty() || s.charAt(0) != key.charAt(k)) {
                return -1;
            }
        }
        return start + key.length();
    }
}
