/*
 * Pairs a card's CardType with the row entries that render it, so the card kind and its rows
 * travel together as one unit.
 */
package com.zallavo.im.model.zenravik.carditem;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

import f.r.j.q.card.action.CardType;

import java.util.List;

/**
 * 拖拽卡片的管理数据
 */
public class CardItem {
    public CardType cardType;
    //代表卡片中的row
    public List<MultiItemEntity> viewItems;

    /**
     * Keeps a reference to the given list, not a copy, so later changes to that list show through
     * viewItems.
     */
    public CardItem(CardType cardType, List<MultiItemEntity> items) {
        this.cardType = cardType;
        this.viewItems = items;
    }


    public CardType getCardType() {
        return cardType;
    }

    public List<MultiItemEntity> getViewItems() {
        return viewItems;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setViewItems(List<MultiItemEntity> viewItems) {
        this.viewItems = viewItems;
    }
}
