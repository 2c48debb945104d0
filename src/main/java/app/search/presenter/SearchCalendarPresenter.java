/*
 * Calendar-search presenter contract attached to a SearchCalendarView. It takes per-date totals
 * with raw hits, the selected type ids, a loading time, and a request to show one hit's detail.
 */
package app.search.presenter;

import com.zallavo.im.net.http.response.search.SearchByDateResponse;

import java.util.Calendar;
import java.util.List;

import app.ui.contract.AttachableView;

public interface SearchCalendarPresenter extends AttachableView<SearchCalendarView> {
    /**
     * @param dataList 当前类型所有的原始数据
     */
    void showDateHits(Calendar calendar, List<Integer> total, List<SearchByDateResponse.Datas.Hits> dataList);

    /**
     * 选中类型
     */
    void showSelectedIds(long[] types);

    void showLoadingTime(long time);

    void showHitDetail(long time, int type, String typeName);
}
