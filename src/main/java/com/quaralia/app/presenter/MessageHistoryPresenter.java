package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.base.page.PageControl;
import app.core.main.model.BaseMsgLoader;
import app.event.AppEvent;
import app.fragment.PageNavigator;
import app.home.contract.PagedListView;
import app.net.api.ApiCallback;
import framework.core.ui.widget.dialog.DialogUtil;

/**
 * The message history page's presenter: one message type's messages ("typeid", with "typename" and
 * the tab's "type" from the fragment's arguments, else from the page's intent), page by page through
 * the model (BaseMsgLoader, all messages of the type; the tabs' presenters put a loader by status in
 * its place). Each page goes to the view as showPage(refresh, noMore, list, type). A tap opens the
 * message's address, a long press offers to delete it; a delete or read change is told to every
 * open history page by the event 16640.
 */
public class MessageHistoryPresenter implements IMessageHistory.IPresenter {

    /** The event that makes the open history pages load their list again. */
    public static final int EVENT_UPDATE = 16640;

    public PageControl control;
    public PagedListView view;
    public BaseMsgLoader model;
    public String typeId;
    public String typeName;

    public MessageHistoryPresenter(PageControl control, PagedListView view) {
        this.control = control;
        this.view = view;
        Bundle arguments = control.getFragment() == null ? null : control.getFragment().getArguments();
        if (arguments == null) {
            Activity activity = control.getActivity();
            arguments = activity.getIntent().getExtras() == null ? new Bundle() : activity.getIntent().getExtras();
        }
        typeId = arguments.getString("typeid", "");
        typeName = arguments.getString("typename", "");
        model = new BaseMsgLoader(control.getContext(), typeId, arguments.getInt("type", -1));
    }

    @Override
    public void start() {
        setPageIndex(1);
        updateList();
    }

    @Override
    public void getMoreMsgList() {
        if (model.hasMore) {
            updateList();
        } else {
            showPage(false);
        }
    }

    @Override
    public boolean swipeRefresh() {
        setPageIndex(1);
        updateList();
        return true;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        model.pageIndex = pageIndex;
    }

    @Override
    public void updateList() {
        final boolean refresh = model.pageIndex == 1;
        model.loadData(new ApiCallback() {
            @Override
            public void onResponse(@Nullable Object response) {
                showPage(refresh);
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject errorBody) {
                if (control == null) {
                    return;
                }
                control.toast(message);
                showPage(refresh);
            }
        });
    }

    /** Hands the loaded list to the page, unless the page is gone. */
    public void showPage(boolean refresh) {
        if (control == null || view == null) {
            return;
        }
        view.showPage(refresh, !model.hasMore, model.getDataList(), model.getDataType());
    }

    @Override
    public void clearData() {
        model.getDataList().clear();
        model.pageIndex = 1;
        model.hasMore = false;
    }

    /** Opens the address the message carries (pushinfo "url"), if it has one. */
    @Override
    public void onMsgItemClick(int position) {
        if (control == null || position >= model.getDataList().size()) {
            return;
        }
        Object pushinfo = model.getDataList().get(position).get("pushinfo");
        if (pushinfo instanceof Map) {
            Object url = ((Map<?, ?>) pushinfo).get("url");
            if (url != null && URLUtil.isValidUrl(url.toString())) {
                PageNavigator.openPage((LifecycleOwner) control.getActivity(), url.toString());
            }
        }
    }

    /** Offers to delete the message. */
    @Override
    public void onMsgItemLongClick(final int position) {
        if (control == null || position >= model.getDataList().size()) {
            return;
        }
        String[] items = new String[]{control.getContext().getString(R.string.delete)};
        DialogUtil.showItemsDialog(control.getContext(), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (control == null) {
                    return;
                }
                control.showLoading();
                model.deleteMessage(position, new ApiCallback() {
                    @Override
                    public void onResponse(@Nullable Object response) {
                        if (control != null) {
                            control.hideLoading();
                        }
                        EventBus.getDefault().post(new AppEvent(EVENT_UPDATE));
                    }

                    @Override
                    public void onFailure(int code, @Nullable String message, @Nullable JsonObject errorBody) {
                        if (control != null) {
                            control.hideLoading();
                            control.showToast(message);
                        }
                    }
                });
            }
        });
    }

    /** Opens the type's message settings; a RESULT_OK from there (messages cleared) empties the page. */
    @Override
    public void onClickNbRight() {
        if (control == null) {
            return;
        }
        if (control.getFragment() != null) {
            PageRouter.getsInstance().build("/activity/messageset").withString("typeid", typeId)
                    .navigation(control.getFragment(), 1);
        } else {
            PageRouter.getsInstance().build("/activity/messageset").withString("typeid", typeId)
                    .navigation((android.content.Context) control.getActivity(), 1);
        }
    }

    @Override
    public void onDestroy() {
        control = null;
        view = null;
    }
}
