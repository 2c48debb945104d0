/*
 * Tracks how many observables wrapped by withLoading are running, and exposes that count and the
 * page, refresh and error state as SingleLiveData. The count rises when a wrapped stream is
 * subscribed and falls when it finishes, so observers of loadingCountLive see zero only when
 * nothing is loading.
 */
package ui.viewmodel;

import com.quaralia.base.mvvm.event.SingleLiveData;


import org.jetbrains.annotations.NotNull;

import ui.state.PageState;
import ui.state.RefreshState;
import io.reactivex.Observable;

/**
 * 页面加载状态
 */
public class LoadingViewModel extends BaseViewModel {

    /**
     * 正在加载的数量
     */
    public int loadingCount;

    /**
     * 页面状态
     */
    public final @NotNull
    SingleLiveData<PageState> pageState = new SingleLiveData<>();

    /**
     * 刷新状态
     */
    public final @NotNull
    SingleLiveData<RefreshState> refreshState = new SingleLiveData<>();

    public final @NotNull
    SingleLiveData<Integer> loadingCountLive = new SingleLiveData<>();
    /**
     * 错误信息
     */
    public final @NotNull
    SingleLiveData<Exception> error = new SingleLiveData<>();

    public final @NotNull
    <T> Observable<T> withLoading(
            @NotNull Observable<T> observable
    ) {
        // Each subscription counts separately: two overlapping streams post 1, 2, then 1, 0.
        // doFinally runs after completion, an error or a dispose, so the count falls even when a
        // stream fails. Both updates lock on this, which keeps the increment, decrement and posted
        // value consistent across threads.
        return
                observable.doOnSubscribe(disposable -> {
                    synchronized (this) {
                        loadingCountLive.postValue(++loadingCount);
                    }
                })
                        .doFinally(() -> {
                            synchronized (this) {
                                loadingCountLive.postValue(--loadingCount);
                            }
                        });
    }

    public final @NotNull
    SingleLiveData<Exception> getError() {
        return error;
    }

    public final @NotNull
    SingleLiveData<Integer> getLoadingCount() {
        return loadingCountLive;
    }

    public final @NotNull
    SingleLiveData<RefreshState> getRefreshState() {
        return refreshState;
    }

    public final @NotNull
    SingleLiveData<PageState> getPageState() {
        return pageState;
    }


}
