/*
 * Search-result item for a message hit, carrying the hit data, the conversation type, a toId and a
 * separate targetId. The setters for the hit, toId and conversation type return this for chaining;
 * setTargetId does not.
 */
package com.zallavo.im.ui.search.model;

import com.zallavo.im.net.http.response.search.MsgHit;
import com.zallavo.sdk.api.EConvType;

public class SearchMessageNode extends BaseSearchNode {

    public MsgHit msgHit;

    public long toId;

    public EConvType convType;

    public long targetId;

    public SearchMessageNode(int dataType, int itemType, String content, String type) {
        super(type, content, itemType, dataType);
    }

    /**
     * The node id is toId, not targetId, and setId below leaves it unchanged.
     */
    @Override
    public long getId() {
        return toId;
    }

    @Override
    public void setId(long id) {
    }

    @Override
    public long getCid() {
        return 0;
    }

    @Override
    public void setCid(long cid) {
    }

    public MsgHit getMsgHit() {
        return msgHit;
    }

    public SearchMessageNode setMsgHit(MsgHit msgHit) {
        this.msgHit = msgHit;
        return this;
    }


    public long getToId() {
        return toId;
    }

    public SearchMessageNode setToId(long toId) {
        this.toId = toId;
        return this;
    }

    public EConvType getConvType() {
        return convType;
    }

    public SearchMessageNode setConvType(EConvType convType) {
        this.convType = convType;
        return this;
    }

    /**
     * Item type is fixed at 4. getDataType is not overridden here, so the data type comes from the
     * base node.
     */
    @Override
    public int getItemType() {
        return 4;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }
}
