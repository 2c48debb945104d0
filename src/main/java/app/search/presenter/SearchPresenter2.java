/*
 * Search presenter contract attached to a SearchResultView. It runs keyword, history-list and node
 * searches, and supplies an RxLifecycle transformer that ends a stream at a given fragment event.
 */
package app.search.presenter;

import androidx.annotation.NonNull;

import com.zallavo.im.ui.search.model.BaseSearchNode;

import java.util.List;

import app.ui.contract.AttachableView;

public interface SearchPresenter2 extends AttachableView<SearchResultView> {
    /**
     * 点击搜索，触发搜索操作
     */
    void searchKeyword(String keyword);

    void searchHistory(List<String> keywordList);

    void searchNodes(String baseNode, int searchType, List<BaseSearchNode> data);

    /**
     * 每个子类拥有独立的存在周期
     */
    <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bindUntilEvent(@NonNull com.trello.rxlifecycle2.android.FragmentEvent event);
}
