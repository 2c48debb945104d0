/*
 * Sends taps on message history items to h5, custom, workflow or web pages, and reports
 * server-managed unread messages as read. It keeps the model set up by the superclass.
 * onMsgItemClick tries, in order, an h5 URI, urltype "custom", the workflow activity named by
 * androidenter, then any valid URL, rebuilding mail-detail URLs as h5 pages. Every route that
 * can't open a page ends in showPcDealDialog. setMsgStatus runs before the URL split checks, so a
 * message can be marked read and still end at the dialog.
 */
package com.quaralia.dzt.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.app.presenter.MessageHistoryPresenter;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;

import app.base.page.PageControl;
import app.common.AppContext;
import app.common.util.ToastUtil;
import app.midevik.shortcut.ModuleRouter;
import app.fragment.PageNavigator;
import app.guide.dialog.SkipDialog;
import app.home.contract.PagedListView;
import app.home2.AppIds;
import app.home2.RouteKeys;
import app.router2.Router;

import java.util.HashMap;
import java.util.Map;

public class EpointMessageHistoryPresenter extends MessageHistoryPresenter {

    /**
     * The presenter's own reference to the page control, used for context, dialogs and navigation.
     */
    public PageControl control;

    public EpointMessageHistoryPresenter(PageControl control, PagedListView view) {
        super(control, view);
        this.control = control;
    }

    /**
     * 消息由服务端更新且状态为 0.0 时，通知服务端将该消息状态置为 1
     */
    private void setMsgStatus(Map<String, Object> map) {
        // Values are compared in their toString form: a Double 0.0 gives "0.0" and matches, while
        // an Integer 0 gives "0" and does not.
        String status = "";
        if (map.containsKey("status")) {
            status = map.get("status").toString();
        }
        String updateMode = "";
        if (map.containsKey("updatemode")) {
            updateMode = map.get("updatemode").toString();
        }
        // Any update mode other than "server", or any other status, sends nothing.
        if (TextUtils.equals("server", updateMode) && TextUtils.equals(status, "0.0")) {
            String messageguid = "";
            if (map.containsKey("messageguid")) {
                // String.valueOf turns a null value into "null" instead of throwing.
                messageguid = String.valueOf(map.get("messageguid"));
            }
            Map<String, String> params = new HashMap<>(3);
            params.put("method", "setStatusByMessageguid");
            params.put("messageguid", messageguid);
            params.put("status", "1");
            // Sent through the router by path with no callback; the outcome is not checked.
            Router.getInstance().routeByPath(AppContext.getContext(), "message.provider.serverOperation", params, null);
        }
    }

    /**
     * 未能正常跳转，弹出提示"请在PC端处理!"
     */
    private void showPcDealDialog() {
        // The negative button is hidden, and the only button just dismisses the dialog.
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
            // Messages whose pushinfo is not a map do nothing.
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
                // A URL that parses as an h5 URI is opened directly, whatever urltype or
                // androidenter say.
                Epth5UriBean epth5UriBean = Epth5UriBean.parse(url);
                if (epth5UriBean != null) {
                    //跳转h5应用
                    setMsgStatus(map);
                    PageNavigator.instance.openWebPage((LifecycleOwner) control.getActivity(), epth5UriBean.getRawUri(), true);
                } else if (TextUtils.equals("custom", urltype)) {
                    setMsgStatus(map);
                    PageNavigator.instance.openPage((LifecycleOwner) control.getActivity(), url);
                } else if (!TextUtils.isEmpty(androidEnter)) {
                    // Any other non-empty androidenter value matches no branch and does nothing.
                    if (androidEnter.equals("com.quaralia.android.workflow.container.EpointWorkflowActivity")) {
                        if (URLUtil.isValidUrl(url)) {
                            setMsgStatus(map);

                            String[] split = url.split("todo_detail_text.html");
                            // A URL ending at the page name yields one part, because split drops
                            // trailing empty strings.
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

                    if (url.contains("mail_detail.html")) { //邮件跳转h5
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
                        // Other valid URLs open directly as pages.
                        PageNavigator.instance.openPage((LifecycleOwner) control.getActivity(), url);
                    }
                } else {
                    // Reached only when no route applies; the status is left unchanged.
                    showPcDealDialog();
                }

            }
        }

    }

    @Override
    public void onMsgItemLongClick(int item) {
        if (typeId.equals(RouteKeys.waitHandleTaskKey)) { //待办不能进行删除操作
            return;
        }
        // For every type except pending tasks, the inherited long-press handling runs.
        super.onMsgItemLongClick(item);
    }
}
