package com.quaralia.ejs.midevik.bean;

import android.text.TextUtils;

/**
 * Detail of an EJS 2.0 card plugin (mp/getcardmpdetail): a package detail like an applet's, which
 * the updater downloads without comparing it to the stored one first. The card answers with its
 * own key, guid and name fields; they stand in for the applet ones.
 */
public class Epth5CardDetailBean extends Epth5DetailBean {
    public String appkey;
    public String cardguid;
    public String cardname;

    @Override
    public String getAppid() {
        return TextUtils.isEmpty(appid) ? appkey : appid;
    }

    @Override
    public String getAppguid() {
        return TextUtils.isEmpty(appguid) ? cardguid : appguid;
    }

    @Override
    public String getName() {
        return TextUtils.isEmpty(name) ? cardname : name;
    }
}
