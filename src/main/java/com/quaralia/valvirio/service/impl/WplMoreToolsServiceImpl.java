/*
 * Fills the "more" panel of a workbench applet and tracks, per applet guid, whether that applet is
 * in the user's common list. onAppletInitMoreTools waits for the applet detail, then fetches its
 * "added" flag into commonMap. onItemEventCall later reads that map to choose between the add and
 * remove entries. dealCommon flips the flag after a successful server call, so the next menu build
 * shows the opposite action. The H5 hooks add no items, and neither intercept method blocks the
 * panel.
 */
package com.quaralia.valvirio.service.impl;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.quaralia.app.R;
import com.quaralia.ec.network.domain.ECAppletDetailEntity;
import com.quaralia.ec.serviceprovider.IECMoreToolsServiceProvider;
import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.midevik.fetch.EpthFetcher;
import app.ui.style.ImManager;
import app.auth.remote.RemoteAuthApi;
import com.quaralia.core.rxjava.bean.BaseData;
import app.common.AppContext;
import app.common.util.ToastUtil;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.router2.Router;
import app.provider.ServiceLocator;
import app.modules.ec.ui.web.menu.MenuItem;
import app.auth.AppTypeStore;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * describe  工作台更多面板服务实现类
 */
public class WplMoreToolsServiceImpl implements IECMoreToolsServiceProvider {
    /**
     * Maps applet guid, or "unknow" when there is none, to "1" for in the common list and "0" for
     * not in it. An absent key counts as not added.
     */
    public final HashMap<String,String> commonMap = new HashMap<>();
    /**
     * Holds the one-shot detail observer so its own onChanged can unregister it. It is null before
     * registration and after it fires.
     */
    @Nullable
    public Observer<? super ECAppletDetailEntity> observer;
    /**
     * Looked up once, when this service is constructed.
     */
    public final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * b is the current state: true sends a remove request and false sends an add request. The map
     * only changes in onSuccess, so a failed call leaves the menu state as it was and only shows
     * the server's message.
     */
    private void dealCommon(String s, boolean b){
        if(b){

            Observable<BaseData<JsonObject>> observable = RemoteAuthApi.removeCommon(s);
            if(observable != null){
                Observable<BaseData<JsonObject>> compose = observable.compose(RxTransformers.defaultTransformer());
                if(compose != null){
                    compose.subscribe(new JsonCallback<JsonObject>() {
                        @Override
                        public void onError(int i, @NotNull String s, @NotNull JsonObject jsonObject) {
                            ToastUtil.show(s);
                        }

                        @Override
                        public void onSuccess(@Nullable JsonObject jsonObject) {
                             // s here is the guid argument, not the error message from onError.
                             commonMap.put(s,"0");
                             ToastUtil.show(AppContext.getApplication().getBaseContext().getString(R.string.midevik_remove_uasual_success));
                        }
                    });
                }

            }
        }else {


            Observable<BaseData<JsonObject>> observable = RemoteAuthApi.addCommon(s);
            if(observable != null){
                Observable<BaseData<JsonObject>> compose = observable.compose(RxTransformers.defaultTransformer());
                if(compose != null){
                    compose.subscribe(new JsonCallback<JsonObject>() {
                        @Override
                        public void onError(int i, @NotNull String s, @NotNull JsonObject jsonObject) {
                            ToastUtil.show(s);
                        }

                        @Override
                        public void onSuccess(@Nullable JsonObject jsonObject) {
                            commonMap.put(s,"1");
                            ToastUtil.show(AppContext.getApplication().getBaseContext().getString(R.string.midevik_add_uasual_success));

                        }
                    });
                }

            }
        }

    }

    @NotNull
    public final HashMap<String, String> getCommonMap() {
        return commonMap;
    }

    @NotNull
    public final ICommonInfoProvider getMCommonInfoProvider() {
        return mCommonInfoProvider;
    }

    /**
     * Runs only for logged-in users. If the request fails, commonMap keeps no entry for this guid,
     * and the menu then offers "add".
     */
    public final void onInitMoreTools(@NotNull final com.quaralia.ec.view.ECWebFragment fragment) {
        final ICommonInfoProvider commonInfoProvider = mCommonInfoProvider;
        if (commonInfoProvider.isLogin()) {
            ECAppletDetailEntity value = fragment.getViewModel().getAppletDetail().getValue();
            final String guid = value == null ? null : value.getAppguid();

            Observable<BaseData<JsonObject>> observable = EpthFetcher.getAppDetail(guid);
            if(observable != null){
                Observable<BaseData<JsonObject>> compose = observable.compose(RxTransformers.defaultTransformer());
                if(compose != null){
                    compose.subscribe(new JsonCallback<JsonObject>() {

                        // Errors are ignored on purpose: the menu falls back to the add entry.
                        @Override
                        public void onError(int i, @NotNull String s, @NotNull JsonObject jsonObject) {

                        }

                        @Override
                        public void onSuccess(@Nullable JsonObject jsonObject) {
                            if(jsonObject != null &&jsonObject.has("added")){
                                // Uses the same "unknow" key as onItemEventCall, so the later
                                // lookup matches when the guid is null.
                                commonMap.put(guid == null?"unknow":guid, jsonObject.get("added").getAsString());
                            }

                        }
                    });
                }

            }

            //初始化onAppletInitMoreTools时，先通过接口获取added对应的值，存储到本地的hashmap中
        }

    }

    public final void onItemEventCall(@NotNull final List<MenuItem> items, @NotNull final com.quaralia.ec.view.ECWebFragment ecWebFragment) {

        final ICommonInfoProvider commonInfoProvider = mCommonInfoProvider;
        if (commonInfoProvider.isLogin()) {
            ECAppletDetailEntity value = ecWebFragment.getViewModel().getAppletDetail().getValue();
            final String guid = value == null ? "unknow" : (value.getAppguid() == null? "unknow" : value.getAppguid());


             // isAdded is captured when the menu is built. The action sends the opposite request
             // of the state shown on screen.
             final boolean isAdded = "1".equals(commonMap.get(guid));// 如果在常用返回执行"0"
            String name = AppContext.getApplication().getString(isAdded ?
                    R.string.wpl_applet_more_remove_uasual : R.string.wpl_applet_more_add_uasual);
            int icon = isAdded ? R.mipmap.all_btn_removecommon : R.mipmap.all_btn_addcommon;
            Function0<Unit> action = new Function0<Unit>() {
                @Override
                public Unit invoke() {

                    dealCommon(guid,isAdded);
                    return Unit.INSTANCE;
                }
            };
            items.add(0, new MenuItem(name, icon, action));
        }
        // 反馈意见
        if ( !AppTypeStore.INSTANCE.isWplApp()) {
            String name = AppContext.getApplication().getString(R.string.wpl_applet_more_opinion);
            int icon = R.mipmap.personal_btn_help;
            Function0<Unit> action = new FeedbackAction(ecWebFragment);
            items.add(0, new MenuItem(name, icon, action));
        }
        // 分享
        if (ImManager.getInstance().isIMAuth()) {
            String name = AppContext.getApplication().getString(R.string.wpl_applet_more_share);
            int icon = R.drawable.ic_midevik_share2;
            Function0<Unit> action = new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    shareApplets(ecWebFragment);
                    return Unit.INSTANCE;
                }
            };
            items.add(0, new MenuItem(name, icon, action));
        }
        // 功能简介
        String name = AppContext.getApplication().getString(R.string.wpl_applet_more_intro);
        int icon = R.drawable.ic_midevik_intro;
        Function0<Unit> action = new IntroAction(ecWebFragment);
        items.add(0, new MenuItem(name, icon, action));
    }



    @Override
    public boolean interceptAppletShowMoreTools(@NotNull com.quaralia.ec.view.ECWebFragment fragment, @NotNull 
            Function0<Unit> callback) {
        return interceptShowMoreTools(fragment, callback);
    }

    @Override
    public void onAppletInitMoreTools(@NotNull final com.quaralia.ec.view.ECWebFragment fragment) {
        // The raw Observer fires on the first value the applet-detail LiveData delivers. It
        // triggers the fetch, then removes itself, so that observeForever does not keep the
        // fragment referenced. The removal reads the field, which is why the field is assigned
        // before registration.
        observer = new Observer() {
            @Override
            public void onChanged(Object o) {
                onInitMoreTools(fragment);//初始化并且获取数据 执行完后把对象置空
                fragment.getViewModel().getAppletDetail().removeObserver(observer);
                observer = null;
            }
        };
        fragment.getViewModel().getAppletDetail().observeForever(observer);
    }



    @Override
    public void onAppletItemEventCall(@NotNull List<MenuItem> items, @NotNull ECWebFragment fragment) {
        onItemEventCall(items,fragment);
    }



    /**
     * With false, the H5 panel is shown without changes.
     */
    @Override
    public boolean interceptH5ShowMoreTools(@NotNull ECWebFragment fragment, @NotNull Function0<Unit> callback) {
        return false;
    }

    @Override
    public void onH5InitMoreTools(@NotNull ECWebFragment fragment) {

    }

    @Override
    public void onH5ItemEventCall(@NotNull List<MenuItem> items, @NotNull ECWebFragment fragment) {

    }

    /**
     * The applet intercept delegates here, so changing this return value affects applet pages.
     */
    public final boolean interceptShowMoreTools(@NotNull ECWebFragment fragment, @NotNull 
            Function0<Unit> callback) {
        return false;
    }

    /**
     * 创建分享小程序
     */
    private void shareApplets(ECWebFragment fragment) {
        // Sharing needs a registered IM plugin route. Without one, the action does nothing.
        if (!TextUtils.isEmpty(ImManager.getInstance().getImPlugin())) {
            Map<String, String> param = new HashMap<>(5);
            param.put("method", "sendlinkmsg");
            ECAppletDetailEntity value = fragment.getViewModel().getAppletDetail().getValue();
            String title = value == null ? "" : value.getName();
            param.put("title", title == null ? "" : title);
            String description = value == null ? "" : value.getDesc();
            param.put("description", description == null ? "" : description);
            String icon = value == null ? "" : value.getIcon();
            param.put("icon", icon == null ? "" : icon);
            param.put("url", "h5://" + fragment.getAppId());
            Router.getInstance().navigateWithData(fragment.getContext(), ImManager.getInstance().getImPlugin(),
                    "provider", "serverOperation", param, null);
        }
    }

}
