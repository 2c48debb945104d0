/*
 * Presents a home message list that merges push tips with chat entries, and turns taps and long
 * presses on its items into navigation or repository calls. Events from dealReceivedMessage, start
 * and validateIm lead to updateTipMsg or updateIMMsg, which both hand an observable to
 * onRefreshListData; that pipeline sorts items newest first, shows the full list, then filters
 * pinned items and shows those. Server actions go through the repository with ApiCallback objects
 * whose results refresh the view or show a toast through the page control. onDestroy clears view
 * and control and disposes the shared CompositeDisposable, so most callbacks check both for null
 * before use. The nested MessageDataUtil reads fields from each item map, falling back to the
 * map's nested pushinfo map.
 */
package com.quaralia.app.presenter;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainMessage$IPresenter;
import com.quaralia.app.view.MessageHistoryFragment;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.google.gson.JsonObject;

import app.event.AppEvent;
import app.net.api.ApiCallback;
import app.common.PreferenceStore;
import app.common.util.DateFormatUtil;
import app.common.AuthLogger;
import app.common.util.NumberUtils;
import app.ui.style.AppConfig2;
import app.ui.style.ImManager;
import app.home.contract.HomeView;
import app.home.contract.QuickStartRepository;
import app.contact.presenter.ContactDetailPresenter2;
import app.home.MessageRepository;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.base.page.PageControl;
import framework.core.ui.widget.dialog.DialogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;


/**
 * 展示tips和im
 */
public class MainMessagePresenter implements IMainMessage$IPresenter {

    /**
     * Built in the constructor and used for every load and server action; being final, it stays
     * set after onDestroy, unlike view and control.
     */
    public final QuickStartRepository model;
    /**
     * Set to null in onDestroy, so code that may run after that point checks it before use.
     */
    public HomeView view;
    public PageControl control;
    /**
     * Holds the subscriptions made by onRefreshListData so onDestroy can cancel them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The repository is always a new MessageRepository, so callers can supply only the control and
     * the view.
     */
    public MainMessagePresenter(PageControl control, HomeView view) {
        this.control = control;
        this.view = view;
        model = new MessageRepository();
    }

    @Override
    public void dealReceivedMessage(final AppEvent appEvent) {
        // Code 4098 reloads tips and also refreshes the result passed to showUserInfo, while code
        // 4102 only reloads tips.
        if (4098 == appEvent.code) {
            updateTipMsg();
            getPCStatus();
        } else if (4102 == appEvent.code) {
            updateTipMsg();
        } else if (8193 == appEvent.code) {
            // With no extras and an attached view, the list returned by getCachedQuick is emptied
            // and the quick observable is sent straight to onRefreshListData, without the append
            // done in updateTipMsg; with extras present, or with no view, only chat messages are
            // reloaded.
            if (null == appEvent.extras && null != view) {
                List<Map<String, Object>> list = model.getCachedQuick();
                if (null != list) {
                    list.clear();
                }
                onRefreshListData(model.loadQuickObservable());
            } else {
                updateIMMsg();
            }
        } else if (4099 == appEvent.code) {
            // Code 4099 acts on the topic in extras: a topic with the common-message prefix
            // reloads tips, one exact topic name reloads chat messages, and any other topic is
            // ignored.
            if (appEvent.extras != null) {
                String topic = appEvent.extras.get("topic").toString();
                if (topic.startsWith("topic-common-message-")) {
                    updateTipMsg();
                } else if ("EpointMsgClientTopic".equals(topic)) {
                    updateIMMsg();
                }
            }
        }
    }

    /**
     * Runs the remove option from either long-press menu. isIm picks updateQuick for chat items
     * and pinQuick for tips, and both use one callback. On success, refreshMessage receives the
     * original map; on failure, loading is hidden and the server message is shown as a toast. No
     * loading indicator is started here.
     */
    public void deleteMessage(boolean isIm, @NonNull final Map<String, Object> map) {
        ApiCallback<JsonObject> callback = new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(final JsonObject result) {
                if (null != view) {
                    view.refreshMessage(map);
                }
            }

            @Override
            public void onFailure(final int code, @Nullable final String msg, @Nullable final JsonObject error) {
                if (null != control) {
                    control.hideLoading();
                    control.showToast(msg);
                }
            }
        };
        if (isIm) {
            model.updateQuick(map, callback);
        } else {
            model.pinQuick(map, callback);
        }
    }

    public PageControl getControl() {
        return control;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @NonNull
    @Override
    public List<Pair<Integer, String>> getMessageTypes() {
        return model.getMessageTypes();
    }

    @NonNull
    public QuickStartRepository getModel() {
        return model;
    }

    /**
     * Passes the syncQuick result, possibly null, to showUserInfo, and silently drops failures.
     * control must still be set, because its context is read before any check.
     */
    @Override
    public void getPCStatus() {
        model.syncQuick(control.getContext(), new ApiCallback<JsonObject>() {

            @Override
            public void onResponse(@Nullable final JsonObject result) {
                // 展示PC在线状态
                if (null != view) {
                    view.showUserInfo(result);
                }
            }

            @Override
            public void onFailure(final int code, @Nullable final String msg, @Nullable final JsonObject error) {

            }
        });
    }

    /**
     * Sums unread counts over the cached list and the quick start list, counting only items whose
     * isenable flag is 1 or missing. Example: cached items with tips 3 and 2, plus a quick start
     * item with tips 4 and isenable 0, give 5.
     */
    @Override
    public int getTips() {
        int unreadCount = 0;
        List<Map<String, Object>> imCache = model.getCachedQuick();
        if (imCache != null) {
            for (Map<String, Object> data : imCache) {
                if (MessageDataUtil.isEnable(data)) {
                    unreadCount += MessageDataUtil.getTips2(data);
                }
            }
        }
        List<Map<String, Object>> quickCache = model.getQuickStarts();
        if (quickCache != null) {
            for (Map<String, Object> data : quickCache) {
                if (MessageDataUtil.isEnable(data)) {
                    unreadCount += MessageDataUtil.getTips2(data);
                }
            }
        }
        return unreadCount;
    }

    @Override
    @NonNull
    public Pair<Integer, String> getTypePair(final int type) {
        return model.getTypePair(type);
    }

    public HomeView getView() {
        return view;
    }

    /**
     * Third option of the chat menu, offered only when the item has unread tips. It shows loading,
     * calls addQuickStart, and on success hides loading and passes the map to updateMessage. That
     * success branch needs both view and control, so after onDestroy nothing is touched.
     */
    public void ignoreIm(@NonNull final Map<String, Object> map) {
        control.showLoading();
        model.addQuickStart(map, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(final JsonObject result) {
                if (null != view && null != control) {
                    control.hideLoading();
                    view.updateMessage(map);
                }
            }

            @Override
            public void onFailure(final int code, @Nullable final String msg, @Nullable final JsonObject error) {
                if (null != control) {
                    control.hideLoading();
                    control.showToast(msg);
                }
            }
        });
    }

    /**
     * On success the whole home screen is refreshed through refreshHome; a failure only calls
     * hideRefresh and shows no toast.
     */
    @Override
    public void loginIM() {
        model.loadQuickStart(control.getContext(), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(final JsonObject result) {
                if (null != view) {
                    view.refreshHome();
                }
            }

            @Override
            public void onFailure(final int code, @Nullable final String msg, @Nullable final JsonObject error) {
                if (null != view) {
                    view.hideRefresh();
                }
            }
        });
    }

    /**
     * Opens a chat through the IM plugin's provider, passing method goChatting with the chat id,
     * the display name and the chat type as strings. For chat type 1 it then loads that contact's
     * details and records them as a recent contact.
     */
    public void onClickImItem(@NonNull final Map<String, Object> map) {
        // 单人聊天时，记录到最近联系人
        final ContactDetailPresenter2 contactInfo;
        final Context context = control.getContext();
        int chatType = MessageDataUtil.getChatType(map);
        // Capacity 4 matches the four entries put below.
        final Map<String, String> params = new HashMap<String, String>(4);
        params.put("method", "goChatting");
        params.put("sequenceid", MessageDataUtil.getChatId(map));
        params.put("name", MessageDataUtil.getTypeName(map));
        // The type is sent as decimal text, so 1 becomes "1"; a missing or unparsable chattype is
        // sent as "0".
        params.put("usertype", chatType + "");

        Router.getInstance().navigateWithData(control.getContext(), ImManager.getInstance().getImPlugin(),
                "provider", "openNewPage", params, null);
        switch (chatType) {
            case 1:
                contactInfo = new ContactDetailPresenter2(control.getContext().getApplicationContext(), "",
                        MessageDataUtil.getChatId(map), false);
                contactInfo.loadUserInfo(new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(final JsonObject result) {
                        // The method key goes in first and the user info is added after it with
                        // putAll, so a user info key named method would replace addRecentContact.
                        Map<String, String> fast = new HashMap<>(16);
                        fast.put("method", "addRecentContact");
                        fast.putAll(contactInfo.getUserInfo());
                        Router.getInstance().routeByPath(context, "contact.provider.localOperation", fast,
                                null);

                        // After the contact is routed for saving, a recent-update event is posted
                        // on the default EventBus for its subscribers.
                        AppEvent recentAppEvent = new AppEvent(ContactDetailPresenter.RecentUpdate);
                        EventBus.getDefault().post(recentAppEvent);
                    }

                    @Override
                    public void onFailure(final int code, @Nullable final String msg, @Nullable final JsonObject error) {
                        AuthLogger.debug("onFailure onFailure" + msg);

                    }
                });
            // Every other chat type only opens the chat.
            default:
                break;
        }
    }

    /**
     * Maps positions in the chat long-press dialog to actions: 0 removes, 1 toggles the pin and 2
     * ignores, while any other index does nothing. Position 2 exists only when the item had unread
     * tips.
     */
    @Override
    public void onClickMenu(@NotNull final Map<String, Object> map, final int index) {
        if (index == 0) {
            deleteMessage(true, map);
        } else if (index == 1) {
            setTopOrNotMessage(true, map);
        } else if (index == 2) {
            ignoreIm(map);
        }
    }

    @Override
    public void onClickMessageItem(@NonNull final Map<String, Object> map) {
        // An item counts as a chat entry whenever its map has an imtype key; every other item is
        // handled as a tip.
        if (MessageDataUtil.isImMessage(map)) {
            onClickImItem(map);
        } else {
            onClickTipItem(map);
        }
    }

    /**
     * Opens the history of one tip type on one of two screens, chosen by the stored classicStyle
     * preference, or by the bundled message_show string when that preference is empty.
     */
    public void onClickTipItem(@NonNull final Map<String, Object> map) {
        String typeid = MessageDataUtil.getTypeId(map);
        String typeName = MessageDataUtil.getTypeName(map);
        String isClassicStyle = PreferenceStore.instance.getString(AppConfig2.classicStyle);
        // "0".endsWith(value) is true only for "0" or an empty value. Those open
        // MessageHistoryFragment in the fragment host, and any other value, for example "1",
        // routes to /activity/messagehistory.
        if (TextUtils.isEmpty(isClassicStyle) ? "0".endsWith(control.getContext().getString(R.string.message_show))
                : "0".endsWith(isClassicStyle)) {
            // Both screens receive the same typeid and typename keys.
            Bundle args = new Bundle();
            args.putString("typeid", typeid);
            args.putString("typename", typeName);
            FrmFragmentActivity.go(control.getContext(), MessageHistoryFragment.class, args);
        } else {
            PageRouter.getsInstance()
                    .build("/activity/messagehistory")
                    .withString("typeid", typeid)
                    .withString("typename", typeName)
                    .navigation(control.getContext());
        }
    }

    /**
     * Repository callbacks already in flight can still arrive after this, which is why they test
     * view and control for null.
     */
    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        // Once disposed, a CompositeDisposable also disposes anything added later, so a refresh
        // started after destruction is cancelled at once.
        disposables.dispose();
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void onImAuthChange() {
        // view is not checked here, so this must run before onDestroy.
        view.showQuickList(model.getAppQuickStart());
    }

    /**
     * Builds a two-item menu (remove, then pin or unpin) when the item has no unread tips, and
     * adds ignore as a third item when it has some. The dialog's position goes to onClickMenu, so
     * item order must match that method's indexes. Nothing is shown once control is cleared.
     */
    public void onLongClickImItem(@NonNull final Map<String, Object> map) {
        String[] items = null;
        final String title = MessageDataUtil.getTypeName(map);
        boolean isTop = MessageDataUtil.isTop(map);
        int unreadCount = MessageDataUtil.getTips2(map);
        if (null != control) {
            if (unreadCount == 0) {
                items = new String[] {control.getContext().getString(R.string.msg_remove),
                        isTop ? control.getContext().getString(R.string.msg_cancel_top)
                                : control.getContext().getString(R.string.msg_top)};
            } else {
                items = new String[] {control.getContext().getString(R.string.msg_remove),
                        isTop ? control.getContext().getString(R.string.msg_cancel_top)
                                : control.getContext().getString(R.string.msg_top),
                        control.getContext().getString(R.string.msg_ingnore)};
            }
            DialogUtil.showItemsDialog(control.getContext(), title, true, items,
                    (dialog, which) -> {
                        dialog.dismiss();
                        onClickMenu(map, which);
                    });
        }
    }

    @Override
    public void onLongClickMessageItem(@NonNull final Map<String, Object> map) {
        if (MessageDataUtil.isImMessage(map)) {
            onLongClickImItem(map);
        } else {
            onLongClickTipItem(map);
        }
    }

    /**
     * Tip items always get three options: remove, pin or unpin, and a notification toggle labelled
     * from isenable. Choices go to deleteMessage and setTopOrNotMessage with isIm false, or to
     * setEnable.
     */
    public void onLongClickTipItem(@NonNull final Map<String, Object> map) {
        if (null != control) {
            final String title = MessageDataUtil.getTypeName(map);
            boolean isTop = MessageDataUtil.isTop(map);
            boolean isEnable = MessageDataUtil.isEnable(map);
            final String[] items = new String[] {control.getContext().getString(R.string.msg_remove),
                    isTop ? control.getContext().getString(R.string.msg_cancel_top)
                            : control.getContext().getString(R.string.msg_top),
                    isEnable ? control.getContext().getString(R.string.msg_notification_close)
                            : control.getContext().getString(R.string.msg_notification_open)};
            DialogUtil.showItemsDialog(control.getContext(), title, true, items,
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (0 == which) {
                            deleteMessage(false, map);
                        } else if (1 == which) {
                            setTopOrNotMessage(false, map);
                        } else if (2 == which) {
                            setEnable(map);
                        }
                    });
        }
    }

    /**
     * The steps alternate between threads: sort on io, show the full list on main, filter pinned
     * items on io, then show the pinned list and end the loading state on main. The sort changes
     * the emitted list in place. On error, loading is hidden and the exception message is shown,
     * or toast_data_get_error when that message is empty. Example: three items, one with istop 1,
     * show three in showAppList and then one in showMessages.
     */
    public void onRefreshListData(@NonNull final Observable<List<Map<String, Object>>> observable) {
        final io.reactivex.disposables.Disposable disposable = observable.observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(list -> {
                    sortList(list);
                    return list;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(list -> {
                    //全部消息
                    view.showAppList(list);
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(list -> {
                    // 置顶的消息
                    List<Map<String, Object>> tops = new ArrayList<>();
                    // An item is pinned when istop on the item, or in its pushinfo, converts to 1;
                    // an item with no flag is left out.
                    for (Map<String, Object> map : list) {
                        if (MessageDataUtil.isTop(map)) {
                            tops.add(map);
                        }
                    }
                    return tops;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    view.showMessages(list);
                    control.hideLoading();
                    view.showLoadingState();
                }, e -> {
                    e.printStackTrace();
                    if (null != control && null != view) {
                        control.hideLoading();
                        view.showLoadingState();
                        String msg = e.getMessage();
                        control.showToast(TextUtils.isEmpty(msg)
                                ? control.getContext().getString(R.string.toast_data_get_error)
                                : msg);
                    }
                });
        // Added to the shared container so onDestroy can cancel a load that is still running.
        disposables.add(disposable);
    }

    /**
     * Handles the notification option of the tip menu by calling removeQuickStart. Success hides
     * loading and passes the map to updateMessage; failure hides loading and shows the server
     * message.
     */
    public void setEnable(@NonNull final Map<String, Object> map) {
        if (null != control) {
            control.showLoading();
        }
        model.removeQuickStart(map, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(final JsonObject result) {
                if (null != control && null != view) {
                    control.hideLoading();
                    view.updateMessage(map);
                }
            }

            @Override
            public void onFailure(final int code, @Nullable final String msg, @Nullable final JsonObject error) {
                if (null != control) {
                    control.hideLoading();
                    control.showToast(msg);
                }
            }
        });
    }

    /**
     * Handles the pin option for both kinds of item: chat items go through sortQuick and tips
     * through unpinQuick, sharing one callback. On success, showQuickStart gets the map's istop
     * value as read when the response arrives.
     */
    public void setTopOrNotMessage(boolean isIm, @NonNull final Map<String, Object> map) {
        if (null != control) {
            control.showLoading();
        }
        final ApiCallback<JsonObject> callback = new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(final JsonObject result) {
                if (null != control && null != view) {
                    control.hideLoading();
                    view.updateMessage(map);
                    boolean isTop = MessageDataUtil.isTop(map);
                    view.showQuickStart(map, isTop);
                }
            }

            @Override
            public void onFailure(final int code, @Nullable final String msg, @Nullable final JsonObject error) {
                if (null != control) {
                    control.hideLoading();
                    control.showToast(msg);
                }
            }
        };
        if (isIm) {
            model.sortQuick(map, callback);
        } else {
            model.unpinQuick(map, callback);
        }
    }

    /**
     * Orders items newest first by comparing the raw sendtime strings in reverse. This gives time
     * order only when all strings share one zero-padded format. Example: "10:05" sorts before
     * "09:30". An item without sendtime compares as "", which sorts after every non-empty string.
     */
    public void sortList(@NonNull final List<Map<String, Object>> list) {
        // 排序
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            public int compare(final Map<String, Object> o1, final Map<String, Object> o2) {
                String date1 = MessageDataUtil.getSendTime(o1, false);
                String date2 = MessageDataUtil.getSendTime(o2, false);
                return date2.compareTo(date1);
            }
        });
    }

    @Override
    public void start() {
        // First load: the quick list, then tips, then the IM check, which may also load chat
        // messages.
        view.showQuickList(model.getAppQuickStart());
        updateTipMsg();
        validateIm();
    }

    @Override
    public void updateAppQuickStart() {
        view.showQuickList(model.getAppQuickStart());
    }

    @Override
    public void updateHeadPhoto(final boolean hidden) {
        // Passes hidden to setQuickVisible through an untyped callback. Success calls showNoData
        // and failure shows the message as a toast.
        model.setQuickVisible(hidden, new ApiCallback() {
            @Override
            public void onResponse(final Object result) {
                if (null != view) {
                    view.showNoData();
                }
            }

            @Override
            public void onFailure(final int code, @Nullable final String msg, @Nullable final JsonObject error) {
                if (null != control) {
                    control.showToast(msg);
                }
            }
        });
    }

    @Override
    public void updateIMMsg() {
        // The loaded chat messages are copied into a new list and getQuickStarts is appended, so
        // both kinds are sorted and shown together; sortList then reorders only this copy.
        onRefreshListData(model.loadMessageObservable()
                .map(messages -> {
                    // 所有的消息
                    List<Map<String, Object>> messageList = new ArrayList<>(messages);

                    // 添加quick start的消息
                    List<Map<String, Object>> quickStart = model.getQuickStarts();
                    if (quickStart != null && !quickStart.isEmpty()) {
                        messageList.addAll(quickStart);
                    }
                    return messageList;
                }));
    }

    @Override
    public void updateTipMsg() {
        // Works like updateIMMsg, but combines the loadQuickObservable result with getCachedQuick,
        // read when each emission is mapped.
        onRefreshListData(model.loadQuickObservable()
                .map(messages -> {
                    // 所有的消息
                    List<Map<String, Object>> messageList = new ArrayList<>(messages);
                    List<Map<String, Object>> tips = model.getCachedQuick();
                    if (tips != null && !tips.isEmpty()) {
                        messageList.addAll(tips);
                    }
                    return messageList;
                }));
    }

    @Override
    public void validateIm() {
        // Runs only when isCcim or isRongy is true. A response state of "0" calls
        // showPendingState, any other state reloads chat messages and the status, and a missing
        // state or a detached view does nothing. Failures are ignored.
        if (ImManager.getInstance().isCcim() || ImManager.getInstance().isRongy()) {
            model.clearQuick(control.getContext(), new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable final JsonObject result) {
                    // 根据state值来展示提示框状态
                    if (result != null && result.get("state") != null && null != view && null != control) {
                        if ("0".equals(result.get("state").getAsString())) {
                            view.showPendingState();
                        } else {
                            updateIMMsg();
                            getPCStatus();
                        }
                    }
                }

                @Override
                public void onFailure(final int code, @Nullable final String msg, @Nullable final JsonObject error) {
                }
            });
        }
    }

    public static class MessageDataUtil {
        @NonNull
        public static String getChatId(final Map<String, Object> map) {
            String chatId = getFirstValue(map, "chatid");
            return null != chatId ? chatId : "";
        }

        public static int getChatType(final Map<String, Object> map) {
            // A missing or unparsable chattype gives 0.
            return NumberUtils.parseInt(getFirstValue(map, "chattype"), 0);
        }

        /**
         * Tips always get the generic apply icon. Chat items start from 0 and get a resource for
         * each listed type, so an unlisted type such as 1 or 4 returns 0. Types 7 and 10 also
         * depend on isRongy.
         */
        public static int getIconResId(final Map<String, Object> map) {
            int iconRes = R.mipmap.img_apply_normal;
            if (isImMessage(map)) {
                int chatType = getChatType(map);
                iconRes = 0;
                switch (chatType) {
                    case 3:
                        iconRes = R.mipmap.img_group_head_bg;
                        break;
                    case 2:
                        iconRes = R.mipmap.img_flock_head_bg;
                        break;
                    case 5:
                        iconRes = R.mipmap.img_multi_sent_head_bg;
                        break;
                    case 7:
                        if (ImManager.getInstance().isRongy().booleanValue()) {
                            iconRes = R.drawable.rce_file_help;
                        } else {
                            iconRes = R.mipmap.img_im_recent_my_pc_icon;
                        }
                        break;
                    case 6:
                        iconRes = R.mipmap.img_video_meeting_head_bg;
                        break;
                    case 9:
                        iconRes = R.mipmap.img_friend_apply_head_bg;
                        break;
                    case 10:
                        if (ImManager.getInstance().isRongy().booleanValue()) {
                            iconRes = R.mipmap.rce_group_approval_icon;
                        } else {
                            iconRes = R.mipmap.img_im_group_apply_head_bg;
                        }
                        break;
                    default:
                        break;
                }
            }
            return iconRes;
        }

        /**
         * Returns the first non-null value among keys, in the given order, with an unchecked cast
         * to the caller's type. A value of another type fails with ClassCastException where the
         * caller assigns it. A null map or no match gives null. Example: keys typename and title,
         * with only title set, return the title.
         */
        @Nullable
        public static <T> T getFirstValue(final Map<String, Object> map, final String... keys) {
            if (null != map) {
                for (String key : keys) {
                    Object object = map.get(key);
                    if (null != object) {
                        return (T)object;
                    }
                }
            }
            return null;
        }

        @Nullable
        public static <T> T getValueOrPushInfo(final Map<String, Object> map, final String... keys) {
            // pushinfo is searched only when the top level has none of the keys, so a top-level
            // value wins even if pushinfo also has it.
            Object object = getFirstValue(map, keys);
            if (null == object) {
                Map<String, Object> pushInfo = getPushInfo(map);
                object = getFirstValue(pushInfo, keys);
            }
            return (T)object;
        }

        /**
         * Looks up the icon key first, then the cached photo URL for the chat id, and returns ""
         * if neither gives a value.
         */
        @NonNull
        public static String getIconUrl(final Map<String, Object> map) {
            String iconUrl = getValueOrPushInfo(map, "icon");
            if (TextUtils.isEmpty(iconUrl)) {
                String chatId = getChatId(map);
                if (TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(chatId)) {
                    ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
                    iconUrl = infoProvider.getPhotoUrlCache().get(chatId);
                }
            }
            return null != iconUrl ? iconUrl : "";
        }

        /**
         * A missing isenable counts as enabled. A present value is enabled when NumberUtils.toInt,
         * given default 1, returns 1, so 0 disables it.
         */
        public static boolean isEnable(final Map<String, Object> map) {
            Object isEnable = getValueOrPushInfo(map, "isenable");
            if (null == isEnable) {
                return true;
            }
            return 1 == NumberUtils.toInt(isEnable, 1);
        }

        public static boolean isImMessage(final Map<String, Object> map) {
            // Only the presence of the key matters, so imtype mapped to null still marks a chat
            // item.
            return map.containsKey("imtype");
        }

        /**
         * Unlike isEnable, a missing flag means not pinned. A present flag is pinned when toInt
         * with default 1 returns 1.
         */
        public static boolean isTop(final Map<String, Object> map) {
            Object isTop = getValueOrPushInfo(map, "istop");
            if (null == isTop) {
                return false;
            }
            return 1 == NumberUtils.toInt(isTop, 1);
        }

        /**
         * Never returns null: without pushinfo it returns an immutable empty map, which callers
         * can read but not modify.
         */
        @NonNull
        public static Map<String, Object> getPushInfo(final Map<String, Object> map) {
            Map<String, Object> pushInfo = getFirstValue(map, "pushinfo");
            if (null == pushInfo) {
                return Collections.emptyMap();
            }
            return pushInfo;
        }

        /**
         * Chat items read content from the top level. Tips read title only from pushinfo, not the
         * top-level title that getTypeName may use.
         */
        @NonNull
        public static String getMessageText(final Map<String, Object> map) {
            String msg;
            if (isImMessage(map)) {
                msg = getFirstValue(map, "content");
            } else {
                Map<String, Object> pushInfo = getPushInfo(map);
                msg = getFirstValue(pushInfo, "title");
            }
            return null != msg ? msg : "";
        }

        /**
         * Gives the same result as getSendTime(map, true).
         */
        @NonNull
        public static String getFormattedSendTime(final Map<String, Object> map) {
            String sendTime = getValueOrPushInfo(map, "sendtime");
            if (null != sendTime) {
                return DateFormatUtil.format(sendTime);
            }
            return "";
        }

        /**
         * With formatSendTime false, the raw string is returned, and sortList depends on that for
         * its comparison.
         */
        @NonNull
        public static String getSendTime(final Map<String, Object> map, boolean formatSendTime) {
            String sendTime = getValueOrPushInfo(map, "sendtime");
            if (null != sendTime) {
                if (formatSendTime) {
                    sendTime = DateFormatUtil.format(sendTime);
                }
            } else {
                sendTime = "";
            }
            return sendTime;
        }

        /**
         * Unread count from tips, on the map or in its pushinfo; it is 0 when missing or when
         * toInt falls back.
         */
        public static int getTips2(final Map<String, Object> map) {
            Object tips = getValueOrPushInfo(map, "tips");
            if (null == tips) {
                return 0;
            }
            return NumberUtils.toInt(tips, 0);
        }

        @NonNull
        public static String getTypeName(final Map<String, Object> map) {
            // typename wins over title when both are present.
            String typeName = getFirstValue(map, "typename", "title");
            return null != typeName ? typeName : "";
        }

        @NonNull
        public static String getTypeId(final Map<String, Object> map) {
            String typeId = getFirstValue(map, "typeid");
            return null != typeId ? typeId : "";
        }
    }
}
