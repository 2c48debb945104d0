package com.quaralia.message.bean;

import android.content.ContentValues;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One message type of the message list, as the server's "infolist" holds it and as a row of the
 * local Frame_Message table keeps it: its latest push, unread tips, pinned (istop) and notify
 * (isenable, 0 for do-not-disturb) state.
 */
public class MessageBean implements Serializable {
    public String messageguid;
    public String typeid;
    public String typename;
    public String moduleguid;
    public PushInfoBean pushinfo;
    public String sendtime;
    public String fromusername;
    public int istop;
    public int tips;
    public int isenable = 1;

    /** The row of Frame_Message; the push is kept as its JSON text. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("MessageId", messageguid);
        values.put("TypeId", typeid);
        values.put("TypeName", typename);
        values.put("ModuleId", moduleguid);
        values.put("PushInfo", pushinfo == null ? null : new Gson().toJson(pushinfo));
        values.put("Sendtime", sendtime);
        values.put("FromUsername", fromusername);
        values.put("IsTop", istop);
        values.put("Tips", tips);
        values.put("IsNotify", isenable);
        return values;
    }
}
