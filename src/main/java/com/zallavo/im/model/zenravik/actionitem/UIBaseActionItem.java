/*
 * Base for the list rows in this package. It implements MultiItemEntity, so each subclass only has
 * to report its kind through getItemType. It keeps display flags for a divider, a hole and top and
 * bottom half circles, a flag for deleting the card on click, and the ids of the card message and
 * service message the row belongs to. Several subclass constructors set the delete flag and both
 * ids through the setters here.
 */
package com.zallavo.im.model.zenravik.actionitem;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

public abstract class UIBaseActionItem implements MultiItemEntity {

    /** 当前位置是否要显示分割线 */
    public boolean showDivider = false;

    /** 当前位置是否要显示洞洞 */
    public boolean showHole = false;

    /** 当前位置是否要显示上半圈 */
    public boolean showTopCircle = false;

    /** 当前位置是否要显示下半圈 */
    public boolean showBottomCircle = false;

    /** 点击主卡片是否要删除主卡片 */
    public boolean clickToDelete = false;

    /** 记录是属于那个卡片消息 */
    public String cardMsgId = "";

    /** 记录是属于那个服务消息 */
    public String srvMsgId = "";

    public String getCardMsgId() {
        return cardMsgId;
    }

    public String getSrvMsgId() {
        return srvMsgId;
    }

    public boolean isClickToDelete() {
        return clickToDelete;
    }

    public boolean isShowBottomCircle() {
        return showBottomCircle;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isShowHole() {
        return showHole;
    }

    public boolean isShowTopCircle() {
        return showTopCircle;
    }

    public void setCardMsgId(String cardMsgId) {
        this.cardMsgId = cardMsgId;
    }

    /**
     * Only the exact string "1" turns the flag on, and any other string turns it off. A null
     * leaves the current value unchanged, and that value starts as false.
     */
    public void setClickToDelete(String clickToDelete) {
        if (clickToDelete != null) {
            try {
                this.clickToDelete = clickToDelete.equals("1") ? true : false;
            } catch (Exception e) {

            }
        }
    }

    public void setShowBottomCircle(boolean showBottomCircle) {
        this.showBottomCircle = showBottomCircle;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setShowHole(boolean showHole) {
        this.showHole = showHole;
    }

    public void setShowTopCircle(boolean showTopCircle) {
        this.showTopCircle = showTopCircle;
    }

    public void setSrvMsgId(String srvMsgId) {
        this.srvMsgId = srvMsgId;
    }
}
