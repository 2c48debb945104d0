/*
 * Converts an AppMessageData search result into the MsgHit shape: app-level fields are filled
 * first, then the app's AppMsgHit, if present, overwrites the per-message fields.
 */
package com.zallavo.im.net.http.response.search;

public class SearchDataUtils {

    /**
     * data must not be null, since it is dereferenced before any check.
     */
    public static MsgHit converTo(AppMessageData data) {
        AppMsgHit appMsgHit = data.getAppMsgHit();
        return appMsgHitconverTo(appMsgHit, data);
    }

    public static MsgHit appMsgHitconverTo(AppMsgHit hit, AppMessageData data) {
        MsgHit hit1 = new MsgHit();
        msgHitFullData(hit1, data);
        if (hit != null) {
            hit1.setSend_time(hit.getSend_time());
            hit1.setContent(hit.getContent());
            hit1.setMsgbody(hit.getMsgbody());
            hit1.setSvr_msg_id(hit.getMsgid());
            hit1.setHighlight(hit.getHighlight());
            // Overwrites the app id that msgHitFullData put into to_gid, so with a non-null hit
            // the hit's appid wins.
            hit1.setTo_gid(hit.getAppid());
        }

        return hit1;
    }

    public static void msgHitFullData(MsgHit msgHit, AppMessageData data) {
        msgHit.setAvatar(data.getLogo_media_id());
        // 12: app message type
        msgHit.setMsg_type(12);
        msgHit.setName(data.getApp_name());
        msgHit.setTo_gid(data.getApp_id());
    }

}
