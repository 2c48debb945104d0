/*
 * Answers the web page's language query by reading the stored "language" preference and turning it
 * into a locale tag, which goes back to the page as a Lang object with result code 0. For the
 * follow-system setting it checks the device locale instead of using a fixed tag.
 */
package com.zallavo.im.jsapi.device.local;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.util.PreferenceManager;

import app.common.LocaleUtils;

import java.util.Locale;

/**
 * @description:Current language handler
 */

public class GetLang extends AbsBridgeHandler {
    public GetLang(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        // 0: follow system, 1: simplified Chinese, 2: traditional Chinese, other: English
        int lang_status = PreferenceManager.getGlobal("language", 0).intValue();
        // Every branch of the switch below assigns lang, including default, so this starting value
        // never reaches the callback.
        String lang = "zh-TW";
        switch (lang_status) {
            case 0:
                Locale locale = LocaleUtils.getSystemLocale();
                // Traditional Chinese is tested before simplified, and any other system locale,
                // such as French, falls through to "en".
                if (LocaleUtils.isTraditionalChinese(locale)) {
                    lang = "zh-TW";
                } else if (LocaleUtils.isSimplifiedChinese(locale)) {
                    lang = "zh-CN";
                } else {
                    lang = "en";
                }
                break;
            case 1:
                lang = "zh-CN";
                break;
            case 2:
                lang = "zh-TW";
                break;
            default:
                lang = "en";
                break;
        }
        doCallBack(cb, new Lang(lang), 0);
    }

    /**
     * Result payload for the callback; the page reads the lang field, for example "zh-CN" when the
     * preference is 1.
     */
    public class Lang {
        public Lang(String lang) {
            this.lang = lang;
        }

        public String lang;

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }
    }
}
