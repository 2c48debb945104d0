package app.hash;

import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * Makes the transaction ids that tie an SDK request to its callback (unique within the process and
 * across restarts), and holds the small text checks that the callers run beside them.
 */
public class TransIdGenerator {

    /**
     * Starts at the current time so ids from a restarted process don't repeat earlier ones.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

    private static final Pattern NUMERIC = Pattern.compile("-?\\d+");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[\\d\\s-]{3,20}$");

    /**
     * A new numeric id.
     */
    public static long nextId() {
        return SEQUENCE.incrementAndGet();
    }

    public static String nextIdString() {
        return String.valueOf(nextId());
    }

    /**
     * A new transaction id, the form every SDK request carries.
     */
    public static String generate() {
        return nextIdString();
    }

    public static String getTransId() {
        return generate();
    }

    public static String newTransId() {
        return generate();
    }

    public static String nextTransId() {
        return generate();
    }

    public static String next() {
        return generate();
    }

    public static String generateId() {
        return generate();
    }

    public static String newId() {
        return generate();
    }

    /**
     * A random UUID as 32 hex characters, without dashes.
     */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Whether a url carries a transaction id (a transId or trans_id query parameter).
     */
    public static boolean isTransIdUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return Pattern.compile("[?&#](transId|transid|trans_id)=[^&]+").matcher(url).find();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text.trim()).matches();
    }

    public static boolean isEmailAddress(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /**
     * A shared web page counts when it has its url or its title.
     */
    public static boolean hasWebInfo(String webUrl, String webTitle) {
        return !TextUtils.isEmpty(webUrl) || !TextUtils.isEmpty(webTitle);
    }

    /**
     * A tip as configured on the server, for showing: null becomes empty and escaped line breaks ("\n"
     * written as two characters) become real ones.
     */
    public static String toDisplayText(String tip) {
        if (tip == null) {
            return "";
        }
        return tip.replace("\\n", "\n").trim();
    }

    public static String formatTip(String tip) {
        return toDisplayText(tip);
    }

    /**
     * The length of text in characters, and where to cut it so that it keeps at most max characters
     * without splitting a surrogate pair (cutIndex is -1 when it fits).
     */
    public static Result check(String text, int max) {
        Result result = new Result();
        if (text == null) {
            return result;
        }
        result.length = text.length();
        if (result.length > max) {
            int cut = max;
            if (cut > 0 && cut < text.length() && Character.isHighSurrogate(text.charAt(cut - 1))) {
                cut--;
            }
            result.cutIndex = Math.min(cut, text.length());
        }
        return result;
    }

    public static class Result {
        public int length;
        public int cutIndex = -1;
    }
}
