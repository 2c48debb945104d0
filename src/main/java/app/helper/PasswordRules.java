package app.helper;

import android.text.TextUtils;

import com.quaralia.ccim.R;

import java.util.regex.Pattern;

import app.common.AppGlobals;

/**
 * The rules a new password must follow, by the security level the server sets
 * (im/user/pwdconfigure): 0 at least 6 characters; 1 8 to 20 characters with letters and digits;
 * 2 also a special character, and not containing the account.
 */
public class PasswordRules {
    private static final Pattern LETTER = Pattern.compile("[A-Za-z]");
    private static final Pattern DIGIT = Pattern.compile("[0-9]");
    private static final Pattern SPECIAL = Pattern.compile("[^A-Za-z0-9]");
    private static final Pattern ADDRESS = Pattern.compile("^(https?://)?[A-Za-z0-9.\\-_]+(:\\d{1,5})?(/\\S*)?$");

    private static int securityLevel = 1;

    public static void setSecurityLevel(int level) {
        securityLevel = level;
    }

    public static String getPasswordIntro() {
        int res = securityLevel <= 0 ? R.string.pwd_rule_low
                : securityLevel == 1 ? R.string.pwd_rule_medium : R.string.pwd_rule_high;
        return AppGlobals.appContext.getString(res);
    }

    public static boolean checkPassword(String password, String account) {
        if (password == null || password.contains(" ")) {
            return false;
        }
        if (securityLevel <= 0) {
            return password.length() >= 6;
        }
        if (password.length() < 8 || password.length() > 20
                || !LETTER.matcher(password).find() || !DIGIT.matcher(password).find()) {
            return false;
        }
        if (securityLevel >= 2) {
            return SPECIAL.matcher(password).find()
                    && (TextUtils.isEmpty(account) || !password.toLowerCase().contains(account.toLowerCase()));
        }
        return true;
    }

    /** 0 when the text is a usable server address (host or IP, optional port and path), 1 when empty, 2 otherwise. */
    public static int checkPasswordFormat(String address) {
        if (TextUtils.isEmpty(address) || address.trim().isEmpty()) {
            return 1;
        }
        return ADDRESS.matcher(address.trim()).matches() ? 0 : 2;
    }
}
