/*
 * Shows the first pending forced notice and lets the user open it, mark it read, or postpone it by
 * an hour or a day. initData copies that notice from ForcedNoticeManager's list into the notice
 * field, and each button handler acts on that field. Each handler then posts false to the
 * manager's forced-notice LiveData and finishes the activity. The binding is inflated through
 * NoticeBindingFactory, and on destroy the manager's countdown is restarted if notices are still
 * listed.
 */
package com.quaralia.valvirio.features.notice.view;

import android.view.View;

import app.auth.ForcedNoticeManager;
import app.notice.viewmodel.NoticeViewModel;

import com.quaralia.app.databinding.WplActivityNoticeSingleBinding;
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty;
import com.quaralia.base.mvvm.view.BaseMvvmActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.valvirio.features.notice.bean.WplNoticeInfoBean;

import kotlin.Lazy;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

import com.app.base.mvvm.config.ActivityConfig;

/**
 * 工作台 - 消息展示页面
 */
@Route(path = "/activity/singlenotice")
public class WplNoticeSingleActivity extends BaseMvvmActivity {
    /**
     * KProperty for the binding field, filled by the static block and passed to the delegate's
     * getValue in getBinding.
     */
    public static final KProperty<Object>[] delegates;

    @NotNull
    public final ActivityViewBindingProperty binding = new ActivityViewBindingProperty(new NoticeBindingFactory(this));
    @NotNull
    public final Lazy presenter = viewModelLazy(NoticeViewModelClass.instance);
    /**
     * Set only by initData; it stays null when the manager's list is empty, and the click handlers
     * pass it on as it is.
     */
    public WplNoticeInfoBean notice;

    static {
        KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(WplNoticeSingleActivity.class, "binding", "getBinding()Lcom/quaralia/app/databinding/WplActivityNoticeSingleBinding;", 0))};
        delegates = properties;
    }

    @Override
    public void initView() {
        getBinding().noticeCard.getRoot().setOnClickListener(this::onOpenNoticeClick);
        getBinding().markReadButton.setOnClickListener(this::onMarkReadClick);
        getBinding().remindHourButton.setOnClickListener(this::onRemindHourClick);
        getBinding().remindDayButton.setOnClickListener(this::onRemindDayClick);
    }

    @NotNull
    @Override
    public ActivityConfig createConfig() {
        // 255：前 8 个参数取默认值，只指定退出动画
        return new ActivityConfig(false, false, false, false, 0, 0, 0, 0, com.quaralia.app.R.anim.wpl_slide_out_from_top, 255, null);
    }

    public final void onOpenNoticeClick(View v) {
        ForcedNoticeManager.INSTANCE.dismissNotice(this, notice);
        // postValue hands the false to observers on the main thread later, not during this call,
        // so finish runs before they see it.
        ForcedNoticeManager.INSTANCE.getForcedNoticeLiveData().postValue(false);
        finish();
    }

    public final void onMarkReadClick(View v) {
        getPresenter().markNoticeRead(notice);
        ForcedNoticeManager.INSTANCE.getForcedNoticeLiveData().postValue(false);
        finish();
    }

    public final void onRemindHourClick(View v) {
        // The hour button passes 60; the day button below passes 24 times that.
        getPresenter().remindNotice(notice, 60);
        ForcedNoticeManager.INSTANCE.getForcedNoticeLiveData().postValue(false);
        finish();
    }

    public final void onRemindDayClick(View v) {
        // 60 * 24 = 1440.
        getPresenter().remindNotice(notice, 60 * 24);
        ForcedNoticeManager.INSTANCE.getForcedNoticeLiveData().postValue(false);
        finish();
    }


    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Only the first queued notice is shown; with an empty list nothing is bound and
        // detailLayout keeps the visibility from its layout.
        if (!ForcedNoticeManager.INSTANCE.getNoticeList().isEmpty()) {
            notice = ForcedNoticeManager.INSTANCE.getNoticeList().get(0);
            getBinding().noticeCard.typeText.setText(notice.getTypename());
            getBinding().noticeCard.titleText.setText(notice.getPushinfo().getTitle());
            getBinding().detailLayout.setVisibility(View.VISIBLE);
        }
    }


    public final WplActivityNoticeSingleBinding getBinding() {
        // delegates[0] is the KProperty built in the static block for the binding field.
        return (WplActivityNoticeSingleBinding) binding.getValue(this, delegates[0]);
    }

    public final NoticeViewModel getPresenter() {
        return (NoticeViewModel) presenter.getValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked after super.onDestroy; with an empty list the countdown is left alone.
        if(!ForcedNoticeManager.INSTANCE.getNoticeList().isEmpty()){
            ForcedNoticeManager.INSTANCE.restartCountdown();
        }

    }
}
