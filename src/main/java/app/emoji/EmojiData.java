package app.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The built-in emoji: each is a text code in a message (such as "[微笑]") and the picture that
 * replaces the code on screen. Emoji come in sets; a set's key names it in the picker grid.
 */
public class EmojiData {

    public static final String DEFAULT_KEY = "default";

    public static final String[] DEFAULT_CODES = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]", "[睡]", "[大哭]",
            "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]"};

    public static final int[] DEFAULT_ICONS = {
            R.drawable.emoji_00, R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03,
            R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07,
            R.drawable.emoji_08, R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11,
            R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15,
            R.drawable.emoji_16, R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19};

    public static final List<EmojiSet> SETS = Collections.singletonList(
            new EmojiSet(DEFAULT_KEY, Arrays.asList(DEFAULT_CODES), DEFAULT_ICONS));

    public static Pattern pattern;

    /**
     * One set of emoji: items[i] is the text code whose picture is icons[i].
     */
    public static class EmojiSet {
        public final String key;
        public final List<String> items;
        public final int[] icons;

        public EmojiSet(String key, List<String> items, int[] icons) {
            this.key = key;
            this.items = items;
            this.icons = icons;
        }
    }

    public static List<EmojiSet> getEmojiSets() {
        return SETS;
    }

    public static int getEmojiCount() {
        int count = 0;
        for (EmojiSet set : SETS) {
            count += set.items.size();
        }
        return count;
    }

    public static EmojiSet findSet(String key) {
        for (EmojiSet set : SETS) {
            if (set.key.equals(key)) {
                return set;
            }
        }
        return null;
    }

    /**
     * The code of the emoji at index in the set, or null when there is none.
     */
    public static String getEmojiText(String key, int index) {
        EmojiSet set = findSet(key);
        if (set == null || index < 0 || index >= set.items.size()) {
            return null;
        }
        return set.items.get(index);
    }

    public static Drawable getEmojiDrawable(Context context, String key, int index) {
        EmojiSet set = findSet(key);
        if (set == null || index < 0 || index >= set.icons.length) {
            return null;
        }
        return ContextCompat.getDrawable(context, set.icons[index]);
    }

    /**
     * The picture for an emoji code, or null when the text is no known code.
     */
    public static Drawable getEmojiDrawable(Context context, String code) {
        for (EmojiSet set : SETS) {
            int index = set.items.indexOf(code);
            if (index >= 0) {
                return ContextCompat.getDrawable(context, set.icons[index]);
            }
        }
        return null;
    }

    /**
     * Matches any known emoji code in a text.
     */
    public static synchronized Pattern getEmojiPattern() {
        if (pattern == null) {
            List<String> quoted = new ArrayList<>();
            for (EmojiSet set : SETS) {
                for (String code : set.items) {
                    quoted.add(Pattern.quote(code));
                }
            }
            pattern = Pattern.compile(android.text.TextUtils.join("|", quoted));
        }
        return pattern;
    }
}
