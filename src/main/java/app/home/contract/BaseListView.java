/*
 * View contract for a card list, extending CardHost, that shows two ICardBean lists, signals data
 * changes, or shows an empty state.
 */
package app.home.contract;

import com.quaralia.app.bean.ICardBean;

import java.util.List;

import app.net.view.card.CardHost;

public interface BaseListView extends CardHost {

    void showLists(List<ICardBean> dataList, List<ICardBean> listType);

    void notifyDataSetChanged();

    void showEmptyView();

}
