/*
 * View contract for a card list screen, where cards can be shown, appended, cleared, refreshed or
 * restored alongside a title, a background, quick entries and edit or select modes. It extends
 * both BaseView and CardHost, so one implementation acts as a lifecycle view and as a card host.
 */
package app.home.contract;

import android.util.SparseIntArray;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.QuickBean;

import java.util.List;

import app.net.view.card.CardHost;
import app.lifecycle.BaseView;

public interface CardListView extends BaseView, CardHost {

    void appendCards(List<CardDetailBean> data);

    void setRefreshing(boolean data);

    void setBackground(String data);

    void setTitle(String userName);

    void showQuickBeans(List<QuickBean> data);

    void setSelectMode(boolean data);

    void clearCards();

    void refreshCards();

    void showCards(List<CardDetailBean> data);

    void showEmpty();

    void restoreCards(SparseIntArray array, List<CardDetailBean> data, boolean items);

    void exitEditMode();

    void setEditable(boolean items);

    void showCardError();
}
