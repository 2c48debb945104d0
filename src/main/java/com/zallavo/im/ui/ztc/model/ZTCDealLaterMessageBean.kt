/*
 * Wraps one IM message for a deal that is set aside to handle later, in a Gson-mapped form. The
 * companion factory copies the sender and message ids, type and send time as strings, and stores
 * the message body as Base64 of its JSON text. getIMMessage reverses that last step, so a bean
 * built by the factory yields a message whose body is filled from the same JSON.
 */
package com.zallavo.im.ui.ztc.model

import android.util.Base64

import com.google.gson.annotations.SerializedName
import com.zallavo.sdk.wrapper.msg.model.IMMessage

/**
 * 以后再处理Data
 */
class ZTCDealLaterMessageBean {
    @SerializedName("deal_id")
    var deal_id:String? = null
    @SerializedName("sender_uid")
    var sender_uid:String? = null
    @SerializedName("sender_cid")
    var sender_cid:String? = null
    @SerializedName("msg_content")
    private var msg_content:String? = null
    private val msg_summary:String = ""//暂无摘要
    @SerializedName("msg_srv_id")
    var msg_srv_id:String? = null
    @SerializedName("msg_cli_id")
    var msg_cli_id:String? = null
    @SerializedName("msg_type")
    var msg_type:String? = null
    @SerializedName("msg_time")
    var msg_time:String? = null

    /**
     * Decodes msg_content from Base64 into UTF-8 JSON and fills a newly obtained IMMessage from
     * it; when the decoded text is empty, the message is returned unfilled.
     */
    fun getIMMessage(): IMMessage {
        val s = Base64.decode(msg_content, Base64.DEFAULT).toString(Charsets.UTF_8)
        val kkEntity = IMMessage.obtain()
        if (s.isNotEmpty()) {
            kkEntity.msg.fromJson(s)
        }
        return kkEntity
    }

    companion object {
        fun getZTCDealLaterMessageBean(dealId: String, message: IMMessage): ZTCDealLaterMessageBean {
            val dealBean = ZTCDealLaterMessageBean()
            dealBean.deal_id = dealId
            dealBean.sender_uid = message.fromUid.toString()
            dealBean.sender_cid = message.msg.mFromCid.toString()
            dealBean.msg_content = Base64.encodeToString(message.msg.toJson().toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            dealBean.msg_srv_id = message.msg.mSrvMsgId.toString()
            dealBean.msg_cli_id = message.msg.mClientMsgId.toString()
            dealBean.msg_type = message.msg.mMsgType.toString()
            dealBean.msg_time = message.msg.mSendTime.toString()
            return dealBean
        }
    }
}
