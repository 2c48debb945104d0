/*
 * Requests the tab list from AuthRemoteService through withLoading, stores the raw tablist JSON in
 * StartParamsCache when the reply has it, and posts a flag telling the page whether tabs may be
 * shown. Each call starts a new request bound to this ViewModel with AutoDispose.
 */
package app.tab.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.auth.StartParamsCache;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.auth.remote.AuthRemoteService;
import app.provider.ServiceLocator;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ui.viewmodel.LoadingViewModel;

/**
 * TabListViewModel：负责 Tab 列表加载的 ViewModel。
 *
 * 入口与输入：
 * - 入口：{@link #loadTabList()}。
 *
 * 依赖与分支：
 * - 通过 {@link AuthRemoteService#getTabList()} 获取 Tab 列表数据。
 * - 保存 `tablist` 到 {@link StartParamsCache}。
 * - 通过 {@code tabVisibleLiveData} 通知页面“可展示/不可展示”。
 *
 * 输出：`tabVisibleLiveData`。
 */
public final class TabListViewModel extends LoadingViewModel {

    @NotNull
    public final MutableLiveData<Boolean> tabVisibleLiveData;

    public TabListViewModel() {
        ServiceLocator.getService(ICommonInfoProvider.class);
        this.tabVisibleLiveData = new MutableLiveData<>();
    }

    @NotNull
    public final MutableLiveData<Boolean> getTabVisibleLiveData() {
        return this.tabVisibleLiveData;
    }

    public final void loadTabList() {
        Observable<BaseData<JsonObject>> observable = AuthRemoteService.getTabList().compose(RxTransformers.defaultTransformer());
        withLoading(observable).as(AutoDispose.autoDisposable(this)).subscribe(new JsonCallback<JsonObject>() {
            @Override
            public void onError(int i, @NotNull String errorMsg, @NotNull JsonObject info) {
                // Any error hides the tabs and leaves the cache unchanged.
                TabListViewModel.this.getTabVisibleLiveData().postValue(false);
            }

            @Override
            public void onSuccess(@Nullable JsonObject jsonObject) {
                // Success always posts true, even when the body is null or lacks tablist, in which
                // case the cache keeps its previous contents.
                if (jsonObject != null && jsonObject.has("tablist")) {
                    StartParamsCache instance = StartParamsCache.INSTANCE;
                    // toString writes the element back out as JSON text, so the cache receives a
                    // string rather than parsed tab objects.
                    String jsonTablist = jsonObject.get("tablist").toString();
                    instance.saveTabList(jsonTablist);
                }
                TabListViewModel.this.getTabVisibleLiveData().postValue(true);
            }
        });
    }
}
