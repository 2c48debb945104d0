/*
 * Describes one portal card as parsed by Gson: a column count, a hint, a template name, ids, a
 * CardHead for the header, and a list of CardForm entries under the JSON key form. The template
 * string tpl is turned into a CardType on each read, falling back to standard_card. Every other
 * getter returns its field as stored.
 */
package com.zallavo.im.model.zenravik.data;

import com.google.gson.annotations.SerializedName;

import f.r.j.q.card.action.CardType;

import java.util.List;

public class PortalCard {

    /**
     * columns : 3
     * hint : 1
     * tpl : overview_card_1
     * id : C372503704719408139
     * appid : 20
     * icon_fid : 939373167378059237
     * head : {"events":[{"event_name":"menu1","event_id":"001","event_icon":"823409","event_icon_src":""},{"event_name":"menu2","event_id":"002","event_icon":"823409","event_icon_src":""},{"event_name":"menu3","event_id":"003","event_icon":"823409","event_icon_src":""}],"fontsize":"medium","text":"工作台项目任务","bgcolor":"FFFFFF","tcolor":"000000"}
     */

    @SerializedName("columns")
    public int columns;
    @SerializedName("hint")
    public String hint;
    @SerializedName("tpl")
    public String tpl;
    @SerializedName("id")
    public String id;
    @SerializedName("appid")
    public long appid;
    @SerializedName("icon_fid")
    public String icon_fid;

    @SerializedName("head")
    public CardHead cardHead;


    /**
     * The JSON key is form, and both getCardActions and getForm return this same list.
     */
    @SerializedName("form")
    public List<CardForm> cardActions;


    public long getAppid() {
        return appid;
    }

    public List<CardForm> getCardActions() {
        return cardActions;
    }

    public CardHead getCardHead() {
        return cardHead;
    }

    /**
     * tpl is looked up on every call, and standard_card is returned whenever fromValue gives null,
     * so this getter never yields a null type.
     */
    public CardType getCardType() {
        CardType cardType = CardType.fromValue(tpl);
        return cardType == null ? CardType.standard_card : cardType;
    }

    /**
     * columns has no setter, so it changes only through parsing or direct field access.
     */
    public int getColumns() {
        return columns;
    }

    public List<CardForm> getForm() {
        return cardActions;
    }

    public String getHint() {
        return hint;
    }

    public String getIcon_fid() {
        return icon_fid;
    }

    public String getId() {
        return id;
    }

    public String getTpl() {
        return tpl;
    }

    public void setAppid(long appid) {
        this.appid = appid;
    }

    public void setCardActions(List<CardForm> cardActions) {
        this.cardActions = cardActions;
    }

    public void setCardHead(CardHead cardHead) {
        this.cardHead = cardHead;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

}
