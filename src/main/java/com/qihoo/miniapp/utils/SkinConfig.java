/*
 * Stores the title bar colors and two flags in the private "uikit-theme-engine" SharedPreferences.
 * Reads are static and fall back to the app's color resources. Writes go through an instance whose
 * setters stage values on one editor and can be chained. Nothing is saved until commit or
 * clearAndCommit, which also stamp VALUES_CHANGED with the current time and set is_configured.
 */
package com.qihoo.miniapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.quaralia.ccim.R;

public class SkinConfig {

    /**
     * Title栏颜色
     */
    public static final String KEY_TITLE_BG_COLOR = "navigation_title_bg_color";

    public static final String KEY_TITLE_TEXT_COLOR = "navigation_title_text_color";

    public static final String CONFIG_PREFS_KEY_DEFAULT = "uikit-theme-engine";

    public static final String VALUES_CHANGED = "values_changed";

    public static final String IGNORE_SERVER = "Ignore_the_server";

    public static final String IS_CONFIGURED_KEY = "is_configured";

    /**
     * One editor per instance, so all setters called on it are saved together by a single commit.
     */
    public final SharedPreferences.Editor mEditor;

    public SkinConfig(@NonNull Context context) {
        mEditor = prefs(context).edit();
    }

    @CheckResult
    @NonNull
    public static SharedPreferences prefs(@NonNull Context context) {
        return context.getSharedPreferences(CONFIG_PREFS_KEY_DEFAULT, Context.MODE_PRIVATE);
    }

    public static boolean isConfigured(Context context) {
        return prefs(context).getBoolean(IS_CONFIGURED_KEY, false);
    }

    public void clearAndCommit() {
        // When committing, the editor applies clear before the puts. So the timestamp and the
        // false flag survive, as do any values staged earlier on this same editor.
        mEditor
                .clear()
                .putLong(VALUES_CHANGED, System.currentTimeMillis())
                .putBoolean(IS_CONFIGURED_KEY, false)
                .commit();
    }

    public void commit() {
        // commit writes synchronously; its success result is not checked.
        mEditor
                .putLong(VALUES_CHANGED, System.currentTimeMillis())
                .putBoolean(IS_CONFIGURED_KEY, true)
                .commit();
    }

    public SkinConfig setTitleBgColor(int color) {
        mEditor.putInt(KEY_TITLE_BG_COLOR, color);
        return this;
    }

    public SkinConfig setTitleTextColor(int color) {
        mEditor.putInt(KEY_TITLE_TEXT_COLOR, color);
        return this;
    }


    public static int getTitleBgColor(Context mContext) {
        // Returns the stored color, or the qh_titleBottomColor resource if none was saved or after
        // clearAndCommit.
        return prefs(mContext).getInt(KEY_TITLE_BG_COLOR, mContext.getResources().getColor(R.color.qh_titleBottomColor));
    }



    /**
     * TitleTextColor of skin
     */
    public static int getTitleTextColor(Context mContext) {
        return prefs(mContext).getInt(KEY_TITLE_TEXT_COLOR, mContext.getResources().getColor(R.color.qh_titleTextColor));
    }


    /**
     * TitleIconColor of skin
     */
    public static int getTitleIconColor(Context mContext) {
        return prefs(mContext).getInt(KEY_TITLE_TEXT_COLOR, mContext.getResources().getColor(R.color.qh_titleTextColor));
    }

    public SkinConfig setIgnoreServer(boolean flag) {
        mEditor.putBoolean(IGNORE_SERVER, flag);
        return this;
    }

    public static boolean isIgnoreServer(Context mContext) {
        return prefs(mContext).getBoolean(IGNORE_SERVER, false);
    }

}
