/*
 * Opens a chooser of mail apps, prefilled from the JSON fields to, cc, subject and body, then
 * reports success. Success means only that the chooser was started, not that any mail was sent.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.content.Intent;
import android.net.Uri;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

/**
 * 【MiniApp】【Native】调用邮箱 App
 */
public class MailTo extends MiniAppAbsBridgeHandler {

    public MailTo(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String data, WJCallbacks wjCallbacks) {
        super.handler(data, wjCallbacks);
        MailToModel email = GsonUtil.GSON.fromJson(data, MailToModel.class);
        // 使用 mailto: 前缀，只匹配邮件应用
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with bare "mailto:" data matches only mail handlers; the recipients travel
        // in the extras, not in the URI.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, email.to);
        intent.putExtra(Intent.EXTRA_CC, email.cc);
        intent.putExtra(Intent.EXTRA_SUBJECT, email.subject);
        intent.putExtra(Intent.EXTRA_TEXT, email.body);

        // A null title lets the system use its default chooser title.
        maContext.getContext().startActivity(Intent.createChooser(intent, null));
        doCallBackSuccess(wjCallbacks);
    }

    /**
     * Gson fills these fields by matching JSON key names; to and cc are arrays of addresses.
     */
    public class MailToModel {

        public String[] to;
        public String[] cc;
        public String subject;
        public String body;
    }


}
