/*
 * Screen at route /activity/multiplenotice that shows notices from NoticeViewModel in a swipeable
 * list. initView builds the adapter and wires the pull-to-refresh, close, item-click, swipe-menu
 * and empty-view handlers. initListener observes the list and has-more LiveData, and initData
 * triggers the first load. A swipe action calls the view model, then removes the notice from the
 * adapter and from ForcedNoticeManager's shared list, which onDestroy checks before restarting the
 * countdown. The list observer and each handler that touches the adapter throw
 * UninitializedPropertyAccessException if they run before initView assigns noticeListAdapter.
 */
package com.quaralia.valvirio.features.notice.view;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.databinding.WplActivityNoticeMultipleBinding;
import framework.mobile.app.factory.ModuleFactory;
import com.quaralia.app.v820.main.message_refactor.adapter.AbstractSwipeAdapter;
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty;
import com.quaralia.base.mvvm.view.BaseMvvmActivity;
import com.platform.common.util.device.DensityUtils;
import com.app.base.mvvm.config.ActivityConfig;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import frame.lib.ui.widget.recycler.ScrollListener;
import com.quaralia.valvirio.features.notice.adapter.WplSwipeNoticeAdapter;
import com.quaralia.valvirio.features.notice.bean.WplNoticeInfoBean;
import app.auth.ForcedNoticeManager;
import app.notice.decoration.ItemSpacingDecoration;
import app.notice.viewmodel.NoticeViewModel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
@Route(path = "/activity/multiplenotice")
public class WplNoticeMultipleActivity extends BaseMvvmActivity {
    /**
     * Holds the KProperty for "binding" that getBinding passes to the delegate; it is built once
     * in the static block.
     */
    public static final KProperty<Object>[] $$delegatedProperties;
    @NotNull
    public final ActivityViewBindingProperty bindingProperty = new ActivityViewBindingProperty(new BindingInflater(this));
    @NotNull
    public final Lazy viewModelLazy = viewModelLazy(NoticeViewModelClass.instance);
    /**
     * Null until initView assigns it. Every read below checks for null and throws
     * UninitializedPropertyAccessException.
     */
    public WplSwipeNoticeAdapter noticeListAdapter;

    static {
        KProperty<Object>[] delegatedProperties = new KProperty[1];
        PropertyReference1Impl bindingReference = new PropertyReference1Impl(WplNoticeMultipleActivity.class, "binding", "getBinding()Lcom/quaralia/app/databinding/WplActivityNoticeMultipleBinding;", 0);
        Reflection.property1(bindingReference);
        delegatedProperties[0] = bindingReference;
        $$delegatedProperties = delegatedProperties;
    }

    public final WplActivityNoticeMultipleBinding getBinding() {
        return (WplActivityNoticeMultipleBinding) this.bindingProperty.getValue(this, $$delegatedProperties[0]);
    }

    public final NoticeViewModel getViewModel() {
        return (NoticeViewModel) this.viewModelLazy.getValue();
    }

    @Override
    public void initListener() {
        // Both observers are bound to this activity's lifecycle through LiveData.observe.
        getViewModel().getNoticeListLiveData().observe(this, list -> onNoticeListChanged(this, list));
        getViewModel().getHasMoreLiveData().observe(this, hasMore -> onHasMoreChanged(this, hasMore));
    }

    public static final void onNoticeListChanged(WplNoticeMultipleActivity wplNoticeMultipleActivity, ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(wplNoticeMultipleActivity, "this$0");
        // Throws on a null list. The adapter must already exist, so an emission before initView
        // fails.
        Intrinsics.checkNotNullExpressionValue(arrayList, "it");
        WplSwipeNoticeAdapter wplSwipeNoticeAdapter = wplNoticeMultipleActivity.noticeListAdapter;
        if (wplSwipeNoticeAdapter != null) {
            wplSwipeNoticeAdapter.setData(arrayList);
            // The empty view follows the new list: visible for zero items, gone otherwise.
            wplNoticeMultipleActivity.getBinding().emptyView.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("noticeListAdapter");
            throw null;
        }
    }

    public static final void onHasMoreChanged(WplNoticeMultipleActivity wplNoticeMultipleActivity, Boolean bool) {
        Intrinsics.checkNotNullParameter(wplNoticeMultipleActivity, "this$0");
        // Every has-more emission ends the pull-to-refresh spinner, and this is the only place it
        // is stopped. A null value throws at the check below.
        wplNoticeMultipleActivity.getBinding().refreshLayout.finishRefresh();
        CustomRefreshLayout customRefreshLayout = wplNoticeMultipleActivity.getBinding().refreshLayout;
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        customRefreshLayout.setHasMoreData(bool.booleanValue());
    }

    @Override
    @NotNull
    public ActivityConfig createConfig() {
        return new ActivityConfig(false, false, false, false, 0, 0, 0, 0, R.anim.wpl_slide_out_from_top, 253, null);
    }

    @Override
    public void initData() {
        // The same load runs again on pull-to-refresh.
        getViewModel().loadNotices();
    }

    @Override
    public void initView() {
        getBinding().refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(this, refreshLayout));
        // Only pull-to-refresh is enabled; loading more is switched off.
        getBinding().refreshLayout.setEnableLoadMore(false);
        getBinding().closeView.setOnClickListener(view -> onCloseClick(this, view));
        // The adapter is created by its registered name through ModuleFactory and then cast. A
        // differently typed registration fails with ClassCastException.
        Object newInstance = ModuleFactory.adapter.newInstance("SwipeNoticeListAdapter", this);
        Intrinsics.checkNotNullExpressionValue(newInstance, "adapter.newInstance(\"Swi…NoticeListAdapter\", this)");
        this.noticeListAdapter = (WplSwipeNoticeAdapter) newInstance;
        RecyclerView recyclerView = getBinding().recyclerView;
        WplSwipeNoticeAdapter wplSwipeNoticeAdapter = this.noticeListAdapter;
        if (wplSwipeNoticeAdapter != null) {
            recyclerView.setAdapter(wplSwipeNoticeAdapter);
            getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
            getBinding().recyclerView.setHasFixedSize(true);
            getBinding().recyclerView.setNestedScrollingEnabled(false);
            // A null item animator turns off item change animations, so removed rows disappear
            // without animation.
            getBinding().recyclerView.setItemAnimator((RecyclerView.ItemAnimator) null);
            getBinding().recyclerView.addOnScrollListener(new ScrollListener());
            // Converts 8 dp to pixels for the current density and uses it as the spacing between
            // items.
            getBinding().recyclerView.addItemDecoration(new ItemSpacingDecoration(DensityUtils.dpToPx(8.0f)));
            WplSwipeNoticeAdapter wplSwipeNoticeAdapter2 = this.noticeListAdapter;
            if (wplSwipeNoticeAdapter2 != null) {
                // The adapter passes the position as a Number, which is unboxed to int for
                // onItemClick.
                wplSwipeNoticeAdapter2.setOnItemClickListener((adapter, view, position) -> {
                    onItemClick(this, (RecyclerView.Adapter<?>) adapter, view, ((Number) position).intValue());
                    return Unit.INSTANCE;
                });
                AbstractSwipeAdapter abstractSwipeAdapter = this.noticeListAdapter;
                if (abstractSwipeAdapter != null) {
                    // The swipe-menu and empty-view handlers are registered only after the adapter
                    // is confirmed non-null.
                    abstractSwipeAdapter.setOnSwipeMenuClickListener((view, position, menuIndex) -> onSwipeMenuClick(this, view, position, menuIndex));
                    getBinding().emptyView.setOnClickListener(view -> onEmptyViewClick(this, view));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("noticeListAdapter");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("noticeListAdapter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("noticeListAdapter");
        throw null;
    }

    public static final void onItemClick(WplNoticeMultipleActivity wplNoticeMultipleActivity, RecyclerView.Adapter<?> adapter, View view, int i2) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(view, "view");
        WplSwipeNoticeAdapter wplSwipeNoticeAdapter = wplNoticeMultipleActivity.noticeListAdapter;
        if (wplSwipeNoticeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noticeListAdapter");
            throw null;
        }
        // getItem reads the notice at the clicked position. It is opened through
        // ForcedNoticeManager, and then this screen closes.
        WplNoticeInfoBean wplNoticeInfoBean = wplSwipeNoticeAdapter.getItem(i2);
        ForcedNoticeManager.INSTANCE.openNotice(wplNoticeMultipleActivity, wplNoticeInfoBean);
        wplNoticeMultipleActivity.finish();
    }

    public static final void onRefresh(WplNoticeMultipleActivity wplNoticeMultipleActivity, RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(wplNoticeMultipleActivity, "this$0");
        Intrinsics.checkNotNullParameter(refreshLayout, "it");
        // Reloads from the view model; the spinner is stopped only in onHasMoreChanged.
        wplNoticeMultipleActivity.getViewModel().loadNotices();
    }

    public static final void onCloseClick(WplNoticeMultipleActivity wplNoticeMultipleActivity, View view) {
        Intrinsics.checkNotNullParameter(wplNoticeMultipleActivity, "this$0");
        // Posts false to the forced-notice LiveData before closing; onEmptyViewClick does the same
        // when the list is empty.
        ForcedNoticeManager.INSTANCE.getForcedNoticeLiveData().postValue(false);
        wplNoticeMultipleActivity.finish();
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    // 0:标记已读 1:60分钟后提醒 2:1440分钟后提醒
    public static final void onSwipeMenuClick(WplNoticeMultipleActivity wplNoticeMultipleActivity, View view, int i2, int i3) {
        // The notice is read before it is removed. A menuIndex other than 0, 1 or 2 makes no view
        // model call, yet the item is still removed; for example, index 3 at position 2 simply
        // drops the third row.
        Intrinsics.checkNotNullParameter(wplNoticeMultipleActivity, "this$0");
        WplSwipeNoticeAdapter wplSwipeNoticeAdapter = wplNoticeMultipleActivity.noticeListAdapter;
        if (wplSwipeNoticeAdapter != null) {
            WplNoticeInfoBean wplNoticeInfoBean = wplSwipeNoticeAdapter.getItem(i2);
            if (i3 != 0) {
                if (i3 != 1) {
                    if (i3 == 2) {
                        wplNoticeMultipleActivity.getViewModel().remindNotice(wplNoticeInfoBean, 1440);
                    }
                } else {
                    wplNoticeMultipleActivity.getViewModel().remindNotice(wplNoticeInfoBean, 60);
                }
            } else {
                wplNoticeMultipleActivity.getViewModel().markNoticeRead(wplNoticeInfoBean);
            }
            WplSwipeNoticeAdapter wplSwipeNoticeAdapter2 = wplNoticeMultipleActivity.noticeListAdapter;
            if (wplSwipeNoticeAdapter2 != null) {
                // The same bean is removed from both the adapter and ForcedNoticeManager's shared
                // list. The empty view is shown once the adapter has no data, and is never hidden
                // here.
                wplSwipeNoticeAdapter2.removeItem(i2);
                ForcedNoticeManager.INSTANCE.getNoticeList().remove(wplNoticeInfoBean);
                WplSwipeNoticeAdapter wplSwipeNoticeAdapter3 = wplNoticeMultipleActivity.noticeListAdapter;
                if (wplSwipeNoticeAdapter3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("noticeListAdapter");
                    throw null;
                } else if (wplSwipeNoticeAdapter3.getData().isEmpty()) {
                    wplNoticeMultipleActivity.getBinding().emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("noticeListAdapter");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("noticeListAdapter");
            throw null;
        }
    }

    public static final void onEmptyViewClick(WplNoticeMultipleActivity wplNoticeMultipleActivity, View view) {
        Intrinsics.checkNotNullParameter(wplNoticeMultipleActivity, "this$0");
        WplSwipeNoticeAdapter wplSwipeNoticeAdapter = wplNoticeMultipleActivity.noticeListAdapter;
        if (wplSwipeNoticeAdapter != null) {
            // A click on the empty view closes the screen only when the list is empty; with items
            // present it is ignored.
            if (wplSwipeNoticeAdapter.getData().isEmpty()) {
                ForcedNoticeManager.INSTANCE.getForcedNoticeLiveData().postValue(false);
                wplNoticeMultipleActivity.finish();
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("noticeListAdapter");
        throw null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown restarts only while notices remain in ForcedNoticeManager's list, so
        // swiping every notice away can end with no restart.
        if (!ForcedNoticeManager.INSTANCE.getNoticeList().isEmpty()) {
            ForcedNoticeManager.INSTANCE.restartCountdown();
        }
    }
}
