/*
 * A search result that groups one or more matched messages from a conversation. The message passed
 * to the constructor is stored in msg and also put first in msgList, and appendMsg adds further
 * messages after it. The name, node id, time and data all come from msg, while the summary depends
 * on how many messages have been collected.
 */
package com.zallavo.im.model.search;

import android.text.Html;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.calendar.search.model.SearchScope;
import app.common.AppGlobals;
import app.common.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversionResult extends SearchResultItem {

    public List<IMMessage> msgList;
    public IMMessage msg;

    public ConversionResult(String key, IMMessage msg) {
        super(key);
        // Capacity 1 matches the single message added just below, and the list grows as appendMsg
        // adds more.
        this.msgList = new ArrayList<>(1);
        this.msg = msg;
        msgList.add(msg);
    }

    public void appendMsg(IMMessage msg) {
        msgList.add(msg);
    }

    public int getMsgCount() {
        return msgList.size();
    }

    public List<IMMessage> getMsgList() {
        return msgList;
    }


    @Override
    public CharSequence getName() {
        return SearchResultItem.highlight(msg.getMsg().getSender_name(), key, highlightColor);
    }

    @Override
    public long getNodeID() {
        return msg.getChatTargetId();
    }

    @Override
    public CharSequence getSummary() {
        // With two or more messages the summary becomes a count line: for example, 3 messages and
        // the key "abc" are formatted into multi_conversion_desc and parsed as HTML. With one
        // message, that message's first element summary is shown with the key highlighted.
        if (msgList.size() > 1) {
            return Html.fromHtml(AppGlobals.appContext.getResources()
                    .getString(R.string.multi_conversion_desc, msgList.size(), key));
        }
        return SearchResultItem.highlight(msg.getMsg().getFirstKKElement().getSummary(), key, highlightColor);
    }

    @Override
    public String getTime() {
        // The time shown is the send time of msg, not that of any appended message.
        return TimeFormatUtils.formatChatTime(msg.getMsg().getmSendTime());
    }

    @Override
    public SearchScope getType() {
        return SearchScope.RECORD_ALL;
    }

    @Override
    public IMMessage getData() {
        return msg;
    }
}
