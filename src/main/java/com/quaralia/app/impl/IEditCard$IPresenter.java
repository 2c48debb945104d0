/*
 * Contract for a card editor that loads, saves, lists displayed and hidden cards separately, and
 * supplies an item click listener.
 */
package com.quaralia.app.impl;

import com.quaralia.app.bean.ICardBean;

import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.List;

public interface IEditCard$IPresenter {

    void start();

    void saveData();

    List<ICardBean> getDisplayCards();

    List<ICardBean> getHiddedCards();

    ItemClickListener getItemClickListener();


}
