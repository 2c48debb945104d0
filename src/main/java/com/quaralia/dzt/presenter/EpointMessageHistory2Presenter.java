/*
 * Sends taps on history messages to the right page and, where the message asks for it, reports the
 * message as read to the server. onMsgItemClick reads the tapped message's pushinfo map and tries
 * routes in this order: an h5 URI, a custom URL type, a workflow entrance named by androidenter,
 * then any valid web URL, with mail-detail URLs rebuilt as h5 pages. Anything else shows the
 * "handle on PC" dialog. setMsgStatus is called on every route except the final fallback and an
 * invalid workflow URL. Long-press handling is skipped for the pending-task list.
 */
package com.quaralia.dzt.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.app.presenter.MessageHistory2Presenter;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;

import app.base.page.PageControl;
import app.common.AppContext;
import app.common.util.ToastUtil;
import app.contact.presenter.HistoryMsgLoader;
import app.fragment.PageNavigator;
import app.guide.dialog.SkipDialog;
import app.home.contract.PagedListView;
import app.home2.AppIds;
import app.home2.RouteKeys;
import app.midevik.shortcut.ModuleRouter;
import app.router2.Router;

import java.util.HashMap;
import java.util.Map;

public class EpointMessageHistory2Presenter extends MessageHistory2Presenter {

    /**
     * The presenter's own reference to the page control, used for context, dialogs and navigation.
     */
    public PageControl control;

    public EpointMessageHistory2Presenter(PageControl control, PagedListView view) {
        super(control, view);
        this.control = control;
        Bundle arguments = control.getFragment().getArguments();
        // Replaces the model with a HistoryMsgLoader that also gets the fragment's "type" argument
        // (-1 when absent); getArguments is dereferenced without a null check.
        model = new HistoryMsgLoader(control.getContext(), typeId, arguments.getInt("type", -1));
    }

    /**
     * 消息由服务端更新且状态为 0.0 时，通知服务端将该消息状态置为 1
     */
    private void setMsgStatus(Map<String, Object> map) {
        // Values are compared in their toString form, so a Double 0.0 matches "0.0" but an Integer
        // 0, which gives "0", does not.
        String status = "";
        if (map.containsKey("status")) {
            status = map.get("status").toString();
        }
        String updateMode = "";
        if (map.containsKey("updatemode")) {
            updateMode = map.get("updatemode").toString();
        }
        // Both conditions must hold; any other mode or status sends nothing.
        if (TextUtils.equals("server", updateMode) && TextUtils.equals(status, "0.0")) {
            String messageguid = "";
            if (map.containsKey("messageguid")) {
                // String.valueOf yields "null" for a null value, where the toString calls above
                // would throw.
                messageguid = String.valueOf(map.get("messageguid"));
            }
            Map<String, String> params = new HashMap<>(3);
            params.put("method", "setStatusByMessageguid");
            params.put("messageguid", messageguid);
            params.put("status", "1");
            // The status change goes through the router by path with no callback, so its result is
            // not observed here.
            Router.getInstance().routeByPath(AppContext.getContext(), "message.provider.serverOperation", params, null);
        }
    }

    /**
     * 未能正常跳转，弹出提示"请在PC端处理!"
     */
    private void showPcDealDialog() {
        // A single-button alert: the negative button is hidden and the positive one only dismisses
        // it.
        SkipDialog.Builder builder = SkipDialog.Builder.getInstance();
        builder.setContext(control.getContext());
        builder.setTitle("系统提醒");
        builder.setMessage("请在PC端处理!");
        builder.setHideNegative(true);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.build().show();
    }

    @Override
    public void onMsgItemClick(int item) {
        // Only indices below the current message count are handled.
        if (item < model.getMessages().size()) {
            Map<String, Object> map = model.getMessages().get(item);
            // Messages without a pushinfo map are ignored.
            if (map.get("pushinfo") instanceof Map) {
                Map<String, Object> pushinfo = (Map<String, Object>) map.get("pushinfo");
                String androidEnter = "";
                if (pushinfo.containsKey("androidenter")) {
                    androidEnter = pushinfo.get("androidenter").toString();
                }
                String url = "";
                if (pushinfo.containsKey("url")) {
                    url = pushinfo.get("url").toString();
                }
                String urltype = "";
                if (pushinfo.containsKey("urltype")) {
                    urltype = pushinfo.get("urltype").toString();
                }
                // A URL that parses as an h5 URI wins over urltype and androidenter.
                Epth5UriBean epth5UriBean = Epth5UriBean.parse(url);
                if (epth5UriBean != null) {
                    //跳转h5应用
                    setMsgStatus(map);
                    PageNavigator.instance.openWebPage((LifecycleOwner) control.getActivity(), epth5UriBean.getRawUri(), true);
                } else if (TextUtils.equals("custom", urltype)) {
                    setMsgStatus(map);
                    PageNavigator.instance.openPage((LifecycleOwner) control.getActivity(), url);
                } else if (!TextUtils.isEmpty(androidEnter)) {
                    // Only this one activity name is routed; any other non-empty androidenter does
                    // nothing.
                    if (androidEnter.equals("com.quaralia.android.workflow.container.EpointWorkflowActivity")) {
                        if (URLUtil.isValidUrl(url)) {
                            setMsgStatus(map);

                            String[] split = url.split("todo_detail_text.html");
                            // split drops trailing empty strings, so a URL that ends at the page
                            // name yields one part and shows the dialog; by then the status has
                            // already been sent.
                            if (split.length < 2) {
                                showPcDealDialog();
                                return;
                            }
                            String paramWithQuestionMark = split[1];
                            Epth5UriBean entranceUri = Epth5UriBean.parse("h5://" + AppIds.INSTANCE.getWorkflowAppId()
                                    + ".workflow/pages/todo/todo_detail_text.html" + paramWithQuestionMark);
                            ModuleRouter.open(control.getContext(), entranceUri, true);
                        } else {
                            ToastUtil.show("流程地址非法，请联系管理员配置");
                        }
                    }
                } else if (URLUtil.isValidUrl(url) && control != null) {
                    setMsgStatus(map);

                    if (url.contains("mail_detail.html")) {
                        //邮件跳转h5
                        String[] split = url.split("mail_detail.html");
                        if (split.length < 2) {
                            showPcDealDialog();
                            return;
                        }
                        String paramWithQuestionMark = split[1];
                        Epth5UriBean entranceUri = Epth5UriBean.parse("h5://" + AppIds.INSTANCE.getMailAppId()
                                + "/pages/mail/mail_detail.html" + paramWithQuestionMark);
                        PageNavigator.instance.openWebPage((LifecycleOwner) control.getActivity(), entranceUri.getRawUri(), true);
                    } else {
                        // Any other valid URL opens directly as a page.
                        PageNavigator.instance.openPage((LifecycleOwner) control.getActivity(), url);
                    }
                } else {
                    // Final fallback: the same dialog as showPcDealDialog, built inline and with
                    // no status update.
                    SkipDialog.Builder builder = SkipDialog.Builder.getInstance();
                    builder.setContext(control.getContext());
                    builder.setTitle("系统提醒");
                    builder.setMessage("请在PC端处理!");
                    builder.setHideNegative(true);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.build().show();
                }

            }
        }

    }

    @Override
    public void onMsgItemLongClick(int item) {
        //待办不能进行删除操作
        if (typeId.equals(RouteKeys.waitHandleTaskKey)) {
            return;
        }
        super.onMsgItemLongClick(item);
    }
}
