/*
 * Handles a long press on a message history item by offering a dialog of actions, then runs the
 * chosen action through the inherited model and control. Delete is always offered; mark-as-read is
 * added only when the item's status text does not contain "1". After either action succeeds,
 * loading is hidden and an AppEvent with code 16640 is posted on the default EventBus; a failure
 * hides loading and toasts the message.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import app.home.contract.PagedListView;
import app.net.api.ApiCallback;
import app.event.AppEvent;
import app.base.page.PageControl;
import framework.core.ui.widget.dialog.DialogUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageHistory2Presenter extends MessageHistoryPresenter {

    public MessageHistory2Presenter(PageControl control, PagedListView view) {
        super(control, view);
    }

    @Override
    public void onMsgItemLongClick(final int position) {
        // A position at or past the list size, or a control nulled by teardown, returns without a
        // dialog.
        if (position >= model.getDataList().size() || control == null) {
            return;
        }
        Map<String, Object> dataMap = model.getDataList().get(position);
        // A missing status counts as "0"; any value is turned into text, so 1, "1" and 11 all
        // leave only the delete item.
        String status = "0";
        if (dataMap.containsKey("status")) {
            status = String.valueOf(dataMap.get("status"));
        }
        String[] dialogItems = null;
        if (status.contains("1")) {
            dialogItems = new String[]{control.getContext().getString(R.string.delete)};
        } else {
            dialogItems = new String[]{control.getContext().getString(R.string.delete), control.getContext().getString(R.string.msg_info_read)};
        }
        DialogUtil.showItemsDialog(control.getContext(), dialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (control != null) {
                    control.showLoading();
                }
                // which is the dialog index: 0 is delete and 1 is mark read, which exists only
                // when two items were built.
                if (0 == which) {
                    model.deleteMessage(position, new ApiCallback() {

                        @Override
                        public void onResponse(Object response) {
                            if (control != null) {
                                control.hideLoading();
                            }
                            EventBus.getDefault().post(new AppEvent(16640));
                        }

                        @Override
                        public void onFailure(int errorCode, String message, @Nullable JsonObject data) {
                            if (control != null) {
                                control.hideLoading();
                                control.showToast(message);
                            }
                        }

                    });

                } else if (1 == which) {
                    model.markRead(position, new ApiCallback() {
                        @Override
                        public void onResponse(Object response) {
                            if (control != null) {
                                control.hideLoading();
                            }
                            Map<String, Object> data = new HashMap<>();
                            // For data type 1 the event map carries init "1"; otherwise the map is
                            // posted empty.
                            if (model.getDataType() == 1) {
                                data.put("init", "1");
                            }
                            EventBus.getDefault().post(new AppEvent(16640, data));
                        }

                        @Override
                        public void onFailure(int errorCode, String message, @Nullable JsonObject data) {
                            if (control != null) {
                                control.hideLoading();
                                control.showToast(message);
                            }
                        }

                    });
                }
            }
        });
    }
}
