/*
 * Process-wide holder of the application context and the host configuration. It is created eagerly
 * through a nested static class and filled by init, and getConfig returns null until init has run.
 */
package com.qihoo.miniapp;

import android.content.Context;
import android.text.TextUtils;

public class QHMiniApp {
    public static final String TAG = "QHMiniApp";

    public Context context;
    public QHMiniAppConfiguration config;

    public static QHMiniApp getInstance() {
        return MiniAppShareManagerBuilder.shareManager;
    }

    public static class MiniAppShareManagerBuilder {
        public static QHMiniApp shareManager = new QHMiniApp();
    }

    public QHMiniAppConfiguration getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context, QHMiniAppConfiguration config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    /**
     * True only with a non-empty host and a "cid" entry parsing to a positive long. A non-numeric
     * cid throws NumberFormatException rather than returning false. The base requestCommonParams
     * returns null, so hosts must override it before calling this.
     */
    public boolean paramValid() {
        if (TextUtils.isEmpty(config.host()) || config.requestCommonParams().get("cid") == null ||
                Long.parseLong(config.requestCommonParams().get("cid")) <= 0) {
            return false;
        }
        return true;
    }
}
