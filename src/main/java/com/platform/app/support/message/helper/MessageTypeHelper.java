package com.platform.app.support.message.helper;

import android.text.TextUtils;

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.valvirio.epoint.oa.R;

/**
 * How a message-centre row shows its kind: an IM conversation (emsgType 1) by its chat's name
 * and last message, with the chat's avatar; a kind of notice by its type name and latest title,
 * with the type's icon.
 */
public final class MessageTypeHelper {

    public static final MessageTypeHelper INSTANCE = new MessageTypeHelper();
    public static final MessageTypeHelper instance = INSTANCE;

    private MessageTypeHelper() {
    }

    /** An IM conversation, whose avatar is loaded from its icon URL. */
    public boolean isSpecialType(BaseMessageBean bean) {
        return bean.getEmsgType() == 1;
    }

    public String getDisplayName(BaseMessageBean bean) {
        if (isSpecialType(bean) || TextUtils.isEmpty(bean.getTypeName())) {
            return bean.getMsgTitle();
        }
        return bean.getTypeName();
    }

    /** Shown until a conversation's avatar has loaded: the group picture for a group chat. */
    public int getPlaceholder(BaseMessageBean bean) {
        return TextUtils.equals(bean.getMsgType(), "2") ? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
    }
}
