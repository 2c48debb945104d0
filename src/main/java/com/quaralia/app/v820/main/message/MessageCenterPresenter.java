/*
 * Presents the message center screen. Incoming AppEvent codes and user taps are routed to the
 * repository in model, and results are pushed back to the fragment in view and the page controller
 * in control. List reloads go through onRefreshListData, which sorts on an IO thread, shows the
 * list on the main thread, then collects pinned items from both the IM list and the tip list for
 * the top strip. Most item actions show loading, call one repository method with an ApiCallback,
 * and update or remove the row on reply. onDestroy nulls view and control and disposes the list
 * subscriptions, so callbacks re-read both fields before use.
 */
package com.quaralia.app.v820.main.message;

import io.reactivex.schedulers.Schedulers;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainMessage$IPresenter;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.app.view.MessageHistoryFragment;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.google.gson.JsonObject;

import app.contact.presenter.ContactDetailPresenter2;
import app.home.MessageRepository;
import app.home.contract.QuickStartRepository;
import app.core.main.constant.ConfigKeys;
import app.ui.style.ImManager;
import app.event.AppEvent;
import app.net.api.ApiCallback;
import app.common.PreferenceStore;
import app.common.AppContext;
import app.router2.Router;
import app.base.page.PageControl;
import framework.core.ui.widget.dialog.DialogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unchecked warnings are suppressed because item maps are passed as raw Map to MessageDataUtil and
 * to the repository.
 */
@SuppressWarnings("unchecked")
public class MessageCenterPresenter implements IMainMessage$IPresenter {

    /**
     * The fragment being driven; it is null before setView or after onDestroy, so each use checks
     * for null.
     */
    @Nullable
    public MessageCenterFragment view;

    /**
     * Supplies the context for dialogs and navigation and shows or hides the loading and error UI;
     * it is null after onDestroy.
     */
    @Nullable
    public PageControl control;

    /**
     * The fixed MessageRepository. It also holds the two cached lists that getImTips,
     * getNoticeTips and onRefreshListData read: getCachedQuick for IM rows and getQuickStarts for
     * tip rows.
     */
    @NotNull
    public final QuickStartRepository model;

    /**
     * Holds the Rx subscriptions made by onRefreshListData so onDestroy can end them. In RxJava,
     * anything added after dispose is disposed at once, so later reloads do nothing unless
     * setDisposables supplies a new container.
     */
    @NotNull
    public CompositeDisposable disposables;

    /**
     * Only stores the collaborators; no loading starts here.
     */
    public MessageCenterPresenter(@Nullable PageControl pageControl, @Nullable MessageCenterFragment mainMessageFragment) {

        control = pageControl;
        view = mainMessageFragment;
        model = new MessageRepository();
        disposables = new CompositeDisposable();
    }
    @Override
    public void start() {
    }

    @Override
    public void dealReceivedMessage(@NotNull AppEvent e) {

        // The event code alone picks the action; codes not matched below are ignored.
        int receivedMessageCode = e.code;
        if (4098 == receivedMessageCode) {
            updateTipMsg();
            getPCStatus();
        } else if (4102 == receivedMessageCode) {
            updateTipMsg();
        } else if (8193 == receivedMessageCode) {
            // With no extras and a live view, the cached IM list is cleared and the IM list is
            // reloaded. While the list stays empty, getImTips sums nothing and returns 0. An event
            // with extras, or one arriving with no view, only calls updateIMMsg.
            if (null == e.extras && null != view) {
                List<Map<String, Object>> cachedQuick = model.getCachedQuick();
                if (null != cachedQuick) {
                    cachedQuick.clear();
                }
                Observable<List<Map<String, Object>>> observable = model.loadMessageObservable();
                onRefreshListData(observable, true, true);
            } else {
                updateIMMsg();
            }
        } else if (4099 == receivedMessageCode) {
            Map<String, Object> extras = e.extras;
            if (extras != null) {
                // String.valueOf turns a missing topic into the text "null", which matches neither
                // branch, so such an event is dropped.
                String topicCategory = String.valueOf(extras.get("topic"));
                // Any topic with this prefix refreshes the tip list; one other exact topic name
                // refreshes the IM list instead.
                if (topicCategory.startsWith("topic-common-message-")) {
                    updateTipMsg();
                } else if ("EpointMsgClientTopic".equals(topicCategory)) {
                    updateIMMsg();
                }
            }
        }
    }

    /**
     * Disposing ends pending list reloads, but ApiCallbacks already in flight still run later;
     * that is why they go through getView and getControl and check for null.
     */
    @Override
    public void onDestroy() {

        if (null != view) {
            view = null;
        }
        disposables.dispose();
        if (null != control) {
            control = null;
        }
    }

    /**
     * Forwards show to setQuickVisible. On success the whole list is redrawn; on failure the
     * message text is shown.
     */
    @Override
    public void updateHeadPhoto(boolean show) {

        model.setQuickVisible(show, new ApiCallback<Object>() {
            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {

                PageControl control = getControl();
                if (null != control) {
                    getControl().showError(msg);
                }
            }

            @Override
            public void onResponse(@Nullable Object data) {

                MessageCenterFragment view = getView();
                if (null != view) {
                    view.notifyDataChanged();
                }
            }
        });
    }

    /**
     * Passes a null context when control is gone. A reply is handed to the view as-is, and
     * failures are dropped without any UI.
     */
    @Override
    public void getPCStatus() {

        model.syncQuick(control == null ? null : control.getContext(), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject o) {

                MessageCenterFragment view = getView();
                if (null != view) {
                    view.onPcStatusReceived(o);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {

            }
        });
    }

    @Override
    public void onImAuthChange() {

    }

    /**
     * Reloads the tip list (im = false) and rebuilds the pinned strip from it plus the cached IM
     * list.
     */
    @Override
    public void updateTipMsg() {

        Observable<List<Map<String, Object>>> observable = model.loadQuickObservable();
        onRefreshListData(observable, false, true);
    }

    /**
     * The item's IM flag decides which dialog builds the menu; both dialogs end in the same action
     * methods as onClickMenu.
     */
    @Override
    public void onLongClickMessageItem(@NotNull Map<String, Object> itemData) {

        if (MessageDataUtil.isImMessage((Map) itemData)) {
            onLongClickImItem(itemData);
        } else {
            onLongClickTipItem(itemData);
        }
    }

    @Override
    public void onClickMessageItem(@NotNull Map<String, Object> itemData) {

        if (MessageDataUtil.isImMessage((Map) itemData)) {
            onClickImItem(itemData);
        } else {
            onClickTipItem(itemData);
        }
    }

    /**
     * The index order differs from the long-press dialogs. Here 0 is ignore (IM) or notification
     * toggle (tip), 1 is pin, and 2 is delete, while the dialogs put delete first. Any other index
     * does nothing.
     */
    @Override
    public void onClickMenu(@NotNull Map<String, Object> itemData, int index) {

        boolean isIm = MessageDataUtil.isImMessage(itemData);
        switch (index) {
            case 0:
                if (isIm) {
                    ignoreIm(itemData);
                } else {
                    setEnable(itemData);
                }
                break;
            case 1:
                // The flag passed is whether the item is IM, not its pin state; it selects which
                // repository call setTopOrNotMessage makes.
                setTopOrNotMessage(isIm, itemData);
                break;
            case 2:
                deleteMessage(isIm, itemData);
                break;
        }
    }

    @Override
    public int getTips() {

        // Total unread badge: tip counts plus IM counts, each summing only items whose
        // notification is enabled.
        return getNoticeTips() + getImTips();
    }

    /**
     * Reloads the IM list (im = true), so the pinned strip is merged with the tip list.
     */
    @Override
    public void updateIMMsg() {

        Observable<List<Map<String, Object>>> observable = model.loadMessageObservable();
        onRefreshListData(observable, true, true);
    }

    /**
     * On success the view is asked to request the PC status, which chains into getPCStatus; on
     * failure the view shows its login failure state.
     */
    @Override
    public void loginIM() {

        model.loadQuickStart(control == null ? null : control.getContext(), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject o) {

                MessageCenterFragment view = getView();
                if (null != view) {
                    view.requestPcStatus();
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {

                MessageCenterFragment view = getView();
                if (null != view) {
                    view.onLoginFailed();
                }
            }
        });
    }

    @Override
    public void validateIm() {

        // Runs only when either of the two ImManager auth checks is true; otherwise nothing is
        // sent.
        if (ImManager.getInstance().isCCIMAuth() || ImManager.getInstance().isRongYAuth()) {
            model.clearQuick(control == null ? null : control.getContext(), new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject error) {

                    // The parameter holds the reply body. A "state" of "0" prompts login, any
                    // other state reloads IM data and PC status, and a reply with no body or no
                    // state does nothing.
                    if (error != null && error.get("state") != null) {
                        if ("0".equals(error.get("state").getAsString())) {
                            MessageCenterFragment view = getView();
                            if (null != view) {
                                view.showLoginPrompt();
                            }
                        } else {
                            updateIMMsg();
                            getPCStatus();
                        }
                    }
                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {

                }
            });
        }
    }

    /**
     * Delegates to the repository; the type id to label mapping lives there.
     */
    @NotNull
    @Override
    public Pair<Integer, String> getTypePair(int typeId) {

        return model.getTypePair(typeId);
    }

    @NotNull
    @Override
    public List<Pair<Integer, String>> getMessageTypes() {

        return model.getMessageTypes();
    }

    @Override
    public void updateAppQuickStart() {
    }

    /**
     * Sums getTips2 over enabled IM items, for example enabled 3, disabled 5 and enabled 2 give 5.
     * A null list gives 0.
     */
    public final int getImTips() {

        List<Map<String, Object>> cachedQuick = model.getCachedQuick();
        int tips = 0;
        if (cachedQuick != null) {
            for (Map<String, Object> item : cachedQuick) {
                if (MessageDataUtil.isEnable(item)) {
                    tips += MessageDataUtil.getTips2(item);
                }
            }
        }
        return tips;
    }

    /**
     * Same sum as getImTips, but over the tip list from getQuickStarts.
     */
    public final int getNoticeTips() {

        List<Map<String, Object>> quickStarts = model.getQuickStarts();
        int tips = 0;
        if (quickStarts != null) {
            for (Map<String, Object> item : quickStarts) {
                if (MessageDataUtil.isEnable(item)) {
                    tips += MessageDataUtil.getTips2(item);
                }
            }
        }
        return tips;
    }

    public final void onLongClickImItem(@NotNull Map<String, ? extends Object> itemData) {

        String title = MessageDataUtil.getTypeName((Map) itemData);
        boolean isTop = MessageDataUtil.isTop((Map) itemData);
        int tips = MessageDataUtil.getTips2((Map) itemData);
        Application appContext = AppContext.getApplication();
        String[] items;
        // The ignore entry is offered only when the item has unread messages, so with 0 unread the
        // dialog has two entries and index 2 cannot occur.
        if (tips == 0) {
            items = new String[]{appContext.getString(R.string.msg_remove),
                    appContext.getString(isTop ? R.string.msg_cancel_top : R.string.msg_top)};
        } else {
            items = new String[]{appContext.getString(R.string.msg_remove),
                    appContext.getString(isTop ? R.string.msg_cancel_top : R.string.msg_top),
                    appContext.getString(R.string.msg_ingnore)};
        }
        // The context is null when control has been cleared. The dialog is dismissed before
        // acting, and the index maps to delete, pin toggle or ignore.
        DialogUtil.showListDialog(control == null ? null : control.getContext(), title, true, items, (dialog, which) -> {
            dialog.dismiss();
            switch (which) {
                case 0:
                    deleteMessage(true, itemData);
                    break;
                case 1:
                    setTopOrNotMessage(true, itemData);
                    break;
                case 2:
                    ignoreIm(itemData);
                    break;
            }
        });
    }

    public final void onLongClickTipItem(@NotNull Map<String, ? extends Object> itemData) {

        String title = MessageDataUtil.getTypeName((Map) itemData);
        boolean isTop = MessageDataUtil.isTop((Map) itemData);
        boolean notification = MessageDataUtil.isEnable((Map) itemData);
        Application appContext = AppContext.getApplication();
        // The third entry's label reflects the current notification flag: close when enabled, open
        // when disabled. Either way it calls setEnable.
        String[] items = new String[]{appContext.getString(R.string.msg_remove),
                appContext.getString(isTop ? R.string.msg_cancel_top : R.string.msg_top),
                appContext
                        .getString(notification ? R.string.msg_notification_close : R.string.msg_notification_open)};
        DialogUtil.showListDialog(control == null ? null : control.getContext(), title, true, items, (dialog, which) -> {
            dialog.dismiss();
            switch (which) {
                case 0:
                    deleteMessage(false, itemData);
                    break;
                case 1:
                    setTopOrNotMessage(false, itemData);
                    break;
                case 2:
                    setEnable(itemData);
                    break;
            }
        });

    }

    /**
     * Opens the chat through the IM plugin's provider with the chat id, name and chat type as
     * string parameters. Only chat type 1 goes on to record the peer as a recent contact.
     */
    public final void onClickImItem(@NotNull Map<String, ? extends Object> itemData) {

        int chatType = MessageDataUtil.getChatType((Map) itemData);
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "goChatting");
        params.put("sequenceid", MessageDataUtil.getChatId((Map) itemData));
        params.put("name", MessageDataUtil.getTypeName((Map) itemData));
        params.put("usertype", "" + chatType);
        Router.Companion.getInstance()
                .navigateWithData(control == null ? null : control.getContext(), ImManager.getInstance().getImPlugin(),
                        "provider", "openNewPage", params, null);
        if (chatType != 1) {
            return;
        }
        // Stays null if control or its context is missing; it is then passed to
        // ContactDetailPresenter2 unchanged.
        Context appContext =
                control == null || control.getContext() == null ? null : control.getContext().getApplicationContext();
        String sequenceId = MessageDataUtil.getChatId((Map) itemData);
        // Built with an empty first string and the chat id; its user info is read only after
        // loadUserInfo replies.
        ContactDetailPresenter2 contactDetailModel = new ContactDetailPresenter2(appContext, "", sequenceId, false);
        contactDetailModel.loadUserInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {

                // The loaded user info is merged under method addRecentContact and routed to the
                // contact provider. RecentUpdate is then posted on EventBus so listeners refresh.
                // A failed load records nothing.
                Map<String, String> param = new HashMap<>(16);
                param.put("method", "addRecentContact");
                param.putAll(contactDetailModel.getUserInfo());
                Router.Companion.getInstance()
                        .routeByPath(control == null ? null : control.getContext(), "contact.provider.localOperation",
                                param, null);
                AppEvent e = new AppEvent(ContactDetailPresenter.RecentUpdate);
                EventBus.getDefault().post(e);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {

            }
        });
    }

    /**
     * Picks how to open the tip's history page. The stored classicStyle preference decides; when
     * it is missing or empty, the message_show string resource decides instead.
     */
    public final void onClickTipItem(@NotNull Map<String, ? extends Object> itemData) {

        String typeid = MessageDataUtil.getTypeId((Map) itemData);
        String typename = MessageDataUtil.getTypeName((Map) itemData);
        String appconfig = PreferenceStore.INSTANCE.getString(ConfigKeys.classicStyle);
        boolean classic;
        if (appconfig == null || appconfig.length() == 0) {
            String str = AppContext.getApplication().getString(R.string.message_show);
            // Only the exact text "0" selects the classic screen. For example, an empty preference
            // with resource "0" is classic, while a preference of "1" uses the router whatever the
            // resource holds.
            classic = "0".equals(str);
        } else {
            classic = "0".equals(appconfig);
        }
        // Classic mode opens MessageHistoryFragment in FrmFragmentActivity with a Bundle; the
        // other mode routes by path. Both pass the same typeid and typename keys.
        if (classic) {
            Bundle bundle = new Bundle();
            bundle.putString("typeid", typeid);
            bundle.putString("typename", typename);
            FrmFragmentActivity.go(control == null ? null : control.getContext(), MessageHistoryFragment.class,
                    bundle);
        } else {
            PageRouter.getsInstance().build("/activity/messagehistory").withString("typeid", typeid)
                    .withString("typename", typename).navigation(control == null ? null : control.getContext());
        }
    }

    /**
     * Shows loading, then sends the item to addQuickStart. On success the row is redrawn and the
     * item leaves the pinned strip; on failure the error text is shown.
     */
    public final void ignoreIm(@NotNull Map<String, ? extends Object> itemData) {

        if (null != control) {
            control.showLoading();
        }
        model.addQuickStart((Map) itemData, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject o) {

                // The row and its pinned cell are redrawn with no unread count, only while both
                // view and control are still present.
                if (null != getView() && null != getControl()) {
                    PageControl control = getControl();
                    if (null != control) {
                        control.hideLoading();
                    }
                    MessageCenterFragment view = getView();
                    if (null != view) {
                        view.updateItem(itemData);
                    }
                    if (null != view) {
                        view.removeTopItem(itemData);
                    }
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {

                if (null != getControl()) {
                    PageControl control = getControl();
                    if (null != control) {
                        control.hideLoading();
                    }
                    PageControl control1 = getControl();
                    if (null != control1) {
                        control1.showError(msg);
                    }
                }
            }
        });
    }

    /**
     * Chooses sortQuick when top is true and unpinQuick otherwise, sharing one callback. Callers
     * pass true from IM paths and false from tip paths.
     */
    public final void setTopOrNotMessage(boolean top, @NotNull Map<String, ? extends Object> itemData) {

        if (null != control) {
            control.showLoading();
        }
        ApiCallback<JsonObject> callback = new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject jsonObject) {

                PageControl control1 = getControl();
                if (null != control1) {
                    control1.hideLoading();
                }
                MessageCenterFragment view = getView();
                if (null != view) {
                    view.updateItem(itemData);
                }
                // The pin flag is read from the map when the reply arrives, not when the call was
                // made, so updateTopItem gets the flag as the map holds it then.
                boolean isTop = MessageDataUtil.isTop((Map) itemData);
                MessageCenterFragment view2 = getView();
                if (null != view2) {
                    view2.updateTopItem(itemData, isTop);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {

                PageControl control1 = getControl();
                if (null != control1) {
                    control1.hideLoading();
                }
                PageControl control2 = getControl();
                if (null != control2) {
                    control2.showError(msg);
                }
            }
        };
        if (top) {
            model.sortQuick((Map) itemData, callback);
        } else {
            model.unpinQuick((Map) itemData, callback);
        }
    }

    /**
     * Sends the item to removeQuickStart, then redraws only that row so the notification state
     * shown matches the map.
     */
    public final void setEnable(@NotNull Map<String, ? extends Object> itemData) {

        if (null != control) {
            control.showLoading();
        }
        model.removeQuickStart((Map) itemData, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject o) {

                PageControl control1 = getControl();
                if (null != control1) {
                    control1.hideLoading();
                }
                MessageCenterFragment view = getView();
                if (null != view) {
                    view.updateItem(itemData);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {

                PageControl control1 = getControl();
                if (null != control1) {
                    control1.hideLoading();
                }
                PageControl control2 = getControl();
                if (null != control2) {
                    control2.showError(msg);
                }
            }
        });
    }

    /**
     * Unlike the other actions, no loading indicator is shown first, though failure still calls
     * hideLoading. IM items go to updateQuick and tip items to pinQuick; success removes the row.
     */
    public final void deleteMessage(boolean im, @NotNull Map<String, ? extends Object> itemData) {

        ApiCallback<JsonObject> callback = new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject jsonObject) {

                MessageCenterFragment view = getView();
                if (null != view) {
                    view.removeItem(itemData);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {

                PageControl control1 = getControl();
                if (null != control1) {
                    control1.hideLoading();
                }
                PageControl control2 = getControl();
                if (null != control2) {
                    control2.showError(msg);
                }
            }
        };
        if (im) {
            model.updateQuick((Map) itemData, callback);
        } else {
            model.pinQuick((Map) itemData, callback);
        }
    }

    public final void onRefreshListData(@NotNull Observable<List<Map<String, Object>>> upstreamSource, boolean im, boolean refreshTopList) {

        // The list is sorted in place on an IO thread. The same list object is then shown and
        // later copied into the merge, so both see the sorted order.
        io.reactivex.disposables.Disposable disposable = upstreamSource.observeOn(Schedulers.io()).map(list -> {
            sortList(list);
            return list;
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(list -> {
            // The field is read at delivery time, so a list arriving after onDestroy is not shown.
            MessageCenterFragment view = MessageCenterPresenter.this.view;
            if (view != null) {
                view.showMessageList(list, im);
            }
        }).observeOn(Schedulers.io()).map(list -> {
            // Stays empty when refreshTopList is false; the subscriber then skips setTopList.
            ArrayList<Map<String, Object>> topList = new ArrayList<>();
            if (refreshTopList) {
                // Merge with the other message list so pinned items of both are collected
                List<Map<String, Object>> merge = new ArrayList<>(list);
                // When im is true the other list is the tip list, otherwise the cached IM list. A
                // null or empty other list leaves only the fresh items.
                Collection<Map<String, Object>> quickStarts = im ? model.getQuickStarts() : model.getCachedQuick();
                if (quickStarts != null && !quickStarts.isEmpty()) {
                    merge.addAll(quickStarts);
                }
                // Sorting again after merging keeps the pinned strip newest first across both
                // sources.
                sortList(merge);
                for (Map<String, Object> item : merge) {
                    if (MessageDataUtil.isTop(item)) {
                        topList.add(item);
                    }
                }
            }
            return topList;
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(topList -> {
            if (refreshTopList) {
                MessageCenterFragment view = MessageCenterPresenter.this.view;
                if (view != null) {
                    view.setTopList(topList);
                }
            }
            // Loading is hidden and the refresh finished on success and on error alike, so the
            // spinner always ends once the stream completes or fails.
            PageControl control = MessageCenterPresenter.this.control;
            if (control != null) {
                control.hideLoading();
            }
            MessageCenterFragment view = MessageCenterPresenter.this.view;
            if (view != null) {
                view.finishRefresh();
            }
        }, t -> {
            t.printStackTrace();
            PageControl control = MessageCenterPresenter.this.control;
            if (control != null) {
                control.hideLoading();
            }
            MessageCenterFragment view = MessageCenterPresenter.this.view;
            if (view != null) {
                view.finishRefresh();
            }
        });
        // Registered so onDestroy can cancel a reload still in progress.
        disposables.add(disposable);
    }

    /**
     * Sorts in place by send time text, descending. Strings compare character by character, for
     * example "1730" against "0915": '1' is greater than '0', so "1730" comes first.
     * Collections.sort is stable, so equal times keep their prior order.
     */
    public final void sortList(@NotNull List<? extends Map<String, ? extends Object>> list) {

        // Newest first
        Collections.sort(list, (o1, o2) -> {
            String time1 = MessageDataUtil.getSendTime((Map) o1, false);
            String time2 = MessageDataUtil.getSendTime((Map) o2, false);
            return time2.compareTo(time1);
        });
    }

    /**
     * Callbacks use this to see the current controller, which may have been nulled by onDestroy
     * since the call started.
     */
    @Nullable
    public final PageControl getControl() {

        return control;
    }

    public final void setControl(@Nullable PageControl pageControl) {

        control = pageControl;
    }

    @NotNull
    public final CompositeDisposable getDisposables() {

        return disposables;
    }

    /**
     * Replacing the container lets later reloads be tracked again after an earlier one was
     * disposed.
     */
    public final void setDisposables(@NotNull CompositeDisposable compositeDisposable) {
        disposables = compositeDisposable;
    }

    @NotNull
    public final QuickStartRepository getModel() {

        return model;
    }

    /**
     * Returns the current fragment or null; callbacks call this each time instead of capturing the
     * view.
     */
    @Nullable
    public final MessageCenterFragment getView() {

        return view;
    }

    public final void setView(@Nullable MessageCenterFragment fragment) {

        view = fragment;
    }
}
