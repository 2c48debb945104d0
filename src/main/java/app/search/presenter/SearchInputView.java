/*
 * Search input box contract. It reads and sets the keyword, emits text changes as an Observable to
 * drive lookups, shows history or suggestions, clears the search, and opens a node or a search
 * page given an action code and a Bundle.
 */
package app.search.presenter;

import android.os.Bundle;

import com.zallavo.im.ui.search.model.BaseSearchNode;

import io.reactivex.Observable;

public interface SearchInputView {
    /**
     * 获取当前输入框搜索关键词
     */
    String getKeyword();

    /**
     * 输入框赋值
     */
    void setKeyword(String keyword);

    /**
     * 搜索框文字变化,触发搜索相关检索查询
     */
    Observable<CharSequence> keywordObservable();

    /**
     * 清除搜索
     */
    void clearSearch();

    /**
     * 显示历史记录
     */
    void showHistory(String keyword);

    /**
     * 显示搜索列表
     */
    void showSuggestion(String keyword);

    /**
     * 跳转到聊天、日历查询
     */
    void openNode(BaseSearchNode node);

    /**
     * 点击历史记录和选择跳转日历或者查询详情
     */
    void openSearchPage(int action, Bundle bundle);
}
