/*
 * Shows a chat file inside a screen hosted by a JsWebContract.MainWebView. When SafetyDataManager
 * accepts the file's extension, it fetches a preview token, appends it to url and loads the page
 * in an X5-based bridge web view. Otherwise it shows a download panel driven by a ChatFileView
 * presenter. The host must call setPresenter, and normally setMainWebView, setUrl and setType,
 * before the view is created, because onCreateView finishes the activity when the presenter or
 * file item is missing. The FileStatusView callbacks switch between the download button, the
 * progress row and a local FilePreviewView. Dialogs opened for the bridge are kept in dialogList
 * so finish can dismiss them.
 */
package com.zallavo.im.jsapi.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.device.notification.OnPromptDialogListener;
import com.zallavo.im.jsapi.jsbridge.WJBridgeWebView;
import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.model.file.FilePreviewTokenReq;
import com.zallavo.im.model.file.FilePreviewTokenRes;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.view.file.FilePreviewView;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.view.webview.WebErrView;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import app.common.ConnectionMonitor;
import app.common.FileCopier;
import app.common.Logger;
import app.common.QrCodeUtil;
import app.bus.Item;
import app.bus.RxBus;
import app.common.density.NetworkUtils;
import app.url.UrlUtils;
import app.recall.FeatureSwitches;
import app.file.download.DownloadTask;
import app.chat.media2.DownloadState;
import app.userinfo.view.progress.ProgressInfo;
import app.ixrilio.view.ChatFileView;
import app.ixrilio.view.FileStatusView;
import app.net.api2.FilePreviewApi;
import app.helper.DialogHelper;
import app.qrscan.QrScanner;
import app.dialog2.DialogUtils;
import app.kit.ui.helper.ViewVisibilityHelper;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves two roles: the page-side view of the JavaScript bridge (JsWebView) and the status view
 * that download callbacks update (FileStatusView).
 */
public class FileOnlineWebFragment extends BaseFragment implements JsWebContract.JsWebView, FileStatusView {

    /**
     * Bundle key for the FileItem parcelable that onCreateView reads; newInstance writes it.
     */
    public static final String FILE_ITEM = "file_item";
    /**
     * Bundle key for the int bitmask of FORWORD and COLLECT bits that readMark reads.
     */
    public static final String MODE_MASK = "mode_mask";
    /**
     * URL_PATH and FILE_PATH are mutable statics, and FILE_PATH keeps the int default 0; any other
     * type makes doX5WebViewConstruction pass url to the web view as inline HTML.
     */
    public static int URL_PATH = 1;
    public static int FILE_PATH;
    /**
     * Bit flags for the mode mask: FORWORD is 1 and COLLECT is 2, so a mask of 3 shows both
     * buttons and 0 hides both.
     */
    public static final int FORWORD = 1 << 0;
    public static final int COLLECT = 1 << 1;
    /**
     * Set in onAttach; used as the context for toasts and dialogs, and returned by getContext.
     */
    public Activity activity;
    /**
     * Root view, inflated once; later onCreateView calls return it unchanged, so all setup runs
     * only on the first call.
     */
    public View inflate;
    /**
     * Host screen that owns the title bar and window; each use in this class is null-checked, so a
     * fragment without a host skips those steps.
     */
    public JsWebContract.MainWebView mainWebView;
    /**
     * Page address; setUrl may strip query parameters from it, and a successful token request
     * appends preview_token to it.
     */
    public String url;
    public String title;
    /**
     * Bridge dialogs opened by the show*Dialog methods; finish dismisses any that are still
     * showing.
     */
    public List<AppCompatDialog> dialogList = new ArrayList<>();
    /**
     * Chooses how doX5WebViewConstruction loads url: as a URL, as a local file path, or as HTML
     * text.
     */
    public int type = URL_PATH;
    /**
     * Cleared in onCreate when the debug-center switch is on; the bridge reads it through
     * needCheckSign.
     */
    public boolean needCheckSign = true;
    public boolean isSupportCheckTimeOut = false;
    /**
     * Chosen in loadUrl: true lets the web view use its cache, false makes it skip the cache.
     */
    public boolean needCache = false;
    /**
     * Random per-instance id, returned to the bridge by getJsWebId.
     */
    public String jsWebId = UUID.randomUUID().toString();
    /**
     * Set by reloadUrl so that the next doUpdateVisitedHistory clears the back history once, then
     * resets.
     */
    public boolean reloadUrl = false;
    /**
     * True on the online-preview path; onBackPressed uses it to decide whether web history
     * applies.
     */
    public boolean isOnlinePreView;

    @BindView(R.id.tv_file_result)
    public TextView tvFileResult;
    @BindView(R.id.ll_file)
    public LinearLayout llFile;
    @BindView(R.id.local_file_preview)
    public FilePreviewView localFilePreviewView;
    @BindView(R.id.tv_progress)
    public TextView tvProgress;
    @BindView(R.id.tv_forword)
    public TextView tvForword;
    @BindView(R.id.tv_star)
    public TextView tvStar;
    @BindView(R.id.ll_progress)
    public View llProgress;
    @BindView(R.id.tool_layout)
    public View toolLayout;
    @BindView(R.id.not_preview_file_info_layout)
    public LinearLayout notPreviewFileInfoLayout;


    /**
     * Download and preview presenter; it must be set through setPresenter before onCreateView, or
     * the activity is finished.
     */
    public ChatFileView previewPresenter;
    public static final String TAG = "FileOnlineWebFragment_file_status";
    /**
     * Unregistered and cleared in onDestroy when it is set.
     */
    public ContentObserver downloadChangeObserver;//!< 下载监听
    /**
     * Cancelled and cleared in onDestroy when it is set.
     */
    public DownloadTask progressDownloader;

    /**
     * Error overlay that onPageTimeOut and onPageFailed fill in; its action button reloads the
     * page.
     */
    public WebErrView webErrView;

    /**
     * Pull-to-refresh is disabled on the preview path; only its spinner shows, tracking page start
     * and finish.
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Created only on the online-preview path; null on the download path and after onDestroy.
     */
    public WJBridgeWebView webView;

    /**
     * Layout that toggleWebViewVisible shows when the preview token request fails; its retry
     * button asks for a new token.
     */
    public View failureView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FeatureSwitches.isDebugCenter()) {
            needCheckSign = false;
        }
        // The options menu is enabled only when a host is already set and that host asks for it,
        // so mainWebView must be assigned before onCreate.
        setHasOptionsMenu(mainWebView != null && mainWebView.setHasOptionsMenu());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes a null listener and an empty title to the host's left title area.
        setTitleLeft(null, "");
        final FileItem fileItem;

        // The view is built once; the fragment keeps inflate, so a recreated view reuses the same
        // tree and bindings.
        if (inflate == null) {

            // Inflated with the activity from onAttach and no parent; ButterKnife binding has to
            // run before readMark touches the buttons.
            inflate = LayoutInflater.from(activity).inflate(R.layout.fragment_file_online_preview, null);
            ButterKnife.bind(this, inflate);
            webErrView = (WebErrView) inflate.findViewById(R.id.web_err_view);
            refreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.refresh_layout);
            FrameLayout contentView = (FrameLayout) inflate.findViewById(R.id.content);
            failureView = inflate.findViewById(R.id.layout_failure);

            // readMark runs before the missing-item check, so the button visibility is set even
            // when the screen is about to close.
            if (getArguments() != null) {
                fileItem = getArguments().getParcelable(FILE_ITEM);
                int arg = getArguments().getInt(MODE_MASK);
                readMark(arg);
            } else {
                fileItem = null;
            }


            // Without a file item or a presenter nothing can be shown, so the host activity is
            // finished and the bare view is returned.
            if (fileItem == null || previewPresenter == null) {
                getActivity().finish();
                return inflate;
            }

            // When the item's getDNL flag is set, the whole tool bar is hidden.
            if (fileItem.getDNL()) {
                toolLayout.setVisibility(View.GONE);
            }

            if (mainWebView != null) {
                mainWebView.setTitleText(fileItem.getOriginFileName());
            }

            // The presenter is started before either display path is chosen, so its callbacks can
            // arrive on both paths.
            previewPresenter.start();


            // Preview path: hides the file info panel, shows the web area and adds a host refresh
            // button that reloads the web view.
            if (SafetyDataManager.getInstance().checkExtSupport(fileItem.getExt())) {
                notPreviewFileInfoLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                isOnlinePreView = true;
                if (mainWebView != null) {
                    mainWebView.setRightRefresh(View.VISIBLE, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (webView != null) {
                                webView.reload();
                            }
                        }
                    });

                }
                // The web view is inserted at index 0 of the content frame, so it draws behind any
                // other children there.
                webView = new WJBridgeWebView(getActivity());
                contentView.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                refreshLayout.setEnabled(false);
                String mediaId = fileItem.getMediaId();
                // Retry requests a new token for the same media id; the lambda captures mediaId
                // from this first setup.
                inflate.findViewById(R.id.btn_retry).setOnClickListener(view -> getPreviewToken(mediaId));
                getPreviewToken(mediaId);
                // On a long press over an image (hit type 5), the whole window's drawing cache is
                // captured and sent to the QR scanner if it holds a QR code. Any press with a hit
                // result is consumed.
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        IX5WebViewBase.HitTestResult result = webView.getX5HitTestResult();
                        if (null == result) {
                            return false;
                        }
                        int type = result.getType();
                        // 5: image
                        if (type == 5) {
                            FragmentActivity activity = getActivity();
                            activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
                            Bitmap bitmap = activity.getWindow().getDecorView().getDrawingCache();
                            boolean isQrCode = QrCodeUtil.isQrCodeBitmap(bitmap);
                            if (isQrCode) {
                                QrScanner.scanBitmap(FileOnlineWebFragment.this.getContext(), bitmap);
                            }
                        }

                        return true;
                    }
                });
            } else {
                // Download path: no web view is created, and the panel starts with the generic
                // download label until showFileStatus updates it.
                notPreviewFileInfoLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                isOnlinePreView = false;
                tvFileResult.setText(getString(R.string.chat_file_download));
                if (mainWebView != null) {
                    mainWebView.setTitleText(fileItem.getOriginFileName());
                }
            }
            // When the collection switch is on, the star button is hidden whatever the mode mask
            // asked for.
            if (FeatureSwitches.isCollection()) {
                tvStar.setVisibility(View.GONE);
            }
            previewPresenter.forward();
        }
        return inflate;
    }

    /**
     * Shows a loading state, then requests a preview token tied to the fragment's lifecycle. On
     * success the token is appended as a query parameter and the page is built. Both success and
     * failure end in toggleWebViewVisible, so a failed response or an error shows the retry
     * layout.
     */
    private void getPreviewToken(String mediaId) {
        showLoading(false);
        FilePreviewApi.getPreviewToken(new FilePreviewTokenReq(mediaId))
                .compose(bindToLifecycle())
                .subscribe(new Consumer<FilePreviewTokenRes>() {
                    @Override
                    public void accept(FilePreviewTokenRes filePreviewTokenRes) throws Exception {
                        hideLoading();
                        if (filePreviewTokenRes.isSucceed()) {
                            if (url != null) {
                                // The separator depends on an existing query: "/p?a=1" becomes
                                // "/p?a=1&preview_token=T", and "/p" becomes "/p?preview_token=T".
                                if (url.contains("?")) {
                                    url = url + "&preview_token=" + filePreviewTokenRes.getDatas().getPreviewToken();
                                } else {
                                    url = url + "?preview_token=" + filePreviewTokenRes.getDatas().getPreviewToken();
                                }
                            }
                            doX5WebViewConstruction(type);
                        }
                        toggleWebViewVisible(filePreviewTokenRes.isSucceed());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        toggleWebViewVisible(false);
                    }
                });
    }

    /**
     * A null url is replaced through setUrl(""), so the loads below never receive null. The error
     * view's action reloads only while ConnectionMonitor reports a connection.
     */
    private void doX5WebViewConstruction(int type) {
        if (url == null) {
            setUrl("");
        }
        webErrView.setVisibility(View.GONE);
        webErrView.setOnActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionMonitor.getInstance().isConnected()) {
                    webView.reload();
                }
            }
        });

        // The bridge is attached before the first load, so the page can call into it as soon as it
        // starts.
        webViewInit();
        if (type == URL_PATH) {
            loadUrl(url);
        } else if (type == FILE_PATH) {
            loadUrl(Uri.fromFile(new File(url)).toString());
        } else {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
        // Registers this fragment as the bridge's page view after the load has started.
        webView.setJsWebView(this);
        // Token values are masked before the URL reaches the log.
        Logger.infoRaw("JS_WEB_ACTIVITY: load_url ---->" + maskTokens(url));
    }

    /**
     * Adds the cookie stored for this URL as a Cookie header when one exists; an empty cookie
     * sends no header.
     */
    private void loadUrl(String url) {
        HashMap<String, String> extraHeaders = new HashMap<>();
        String cookie = KKCookieUtil.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            extraHeaders.put("Cookie", cookie);
        }
        // 1: cache else network, 2: no cache
        if (needCache) {
            webView.getSettings().setCacheMode(1);
        } else {
            webView.getSettings().setCacheMode(2);
        }
        webView.loadUrl(url, extraHeaders);
        Logger.debug("loadUrl with url:%s", maskTokens(url));
    }

    // Hides token values before a URL is written to the log
    private static String maskTokens(String url) {
        // Each token value runs to the next & or to the end of the string:
        // "a=1&preview_token=abc&b=2" becomes "a=1&preview_token=***&b=2".
        return url == null ? null : url.replaceAll("(access_token|preview_token)=[^&]*", "$1=***");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for getContext and the dialog and toast helpers, which use it instead of
        // requireActivity.
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Returns true when the press was handled here. On the download path it closes the screen. On
     * the preview path it steps back through web history, and at the first page it closes the
     * window and returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (!isOnlinePreView) {
            finish();
            return true;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            finish();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTopBarToast(int msgRes, int type) {
        // Wraps the resource text and type in an Item and shows it as a top snackbar through
        // onShowSimpleToast.
        onShowSimpleToast(new Item(getResources().getString(msgRes), type));
    }

    @Override
    public void showSimpleToast(int msg, boolean isSuccess) {
        DialogUtils.showStatusToast(getActivity(), getResources().getString(msg), isSuccess);
    }

    @Override
    public boolean checkIsVisible() {
        // Reports whether the root view is currently visible to the user, using
        // ViewVisibilityHelper.
        return ViewVisibilityHelper.isViewVisible(inflate);
    }

    @Override
    public boolean isSupportCheckTimeOut() {
        return isSupportCheckTimeOut;
    }

    @Override
    public boolean needCheckSign() {
        return needCheckSign;
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public void onPageStarted(String url) {
        // Posted to the refresh layout's message queue, so the spinner is started on the UI thread
        // after pending layout work. The host also gets the new URL to set its title.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        if (mainWebView != null) {
            mainWebView.initTitle(url);
        }
    }

    @Override
    public void onPageFinished() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageTimeOut() {
        // Returns early if the fragment is detached, because getString needs an attached fragment.
        // An overlay that is already visible keeps its earlier message.
        if (!isAdded()) return;
        if (webErrView.getVisibility() != View.VISIBLE) {
            webErrView.setErrMessage(getString(R.string.page_request_time_out));
            webErrView.setErrImageResource(R.drawable.icon_loading);
            webErrView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFailed() {
        if (!isAdded()) return;
        // Unlike a timeout, a failure always replaces whatever message the overlay shows.
        webErrView.setErrMessage(getString(R.string.page_not_find));
        webErrView.setErrImageResource(R.drawable.icon_loading);
        webErrView.setVisibility(View.VISIBLE);
    }

    @Override
    public void doUpdateVisitedHistory() {
        // After reloadUrl, the history is cleared once so Back cannot return to the page that was
        // replaced.
        if (reloadUrl) {
            reloadUrl = false;
            webView.clearHistory();
        }
    }

    @Override
    public void openNewWeb(String url) {
        // Opens the link in a new JsWebActivity with an empty title.
        JsWebActivity.launch(activity, "", url);
    }

    @Override
    public void showActionSheetDialog(String title, List<String> actionSheetList, DialogInterface.OnClickListener onClickListener) {
        // The returned dialog is cast to AppCompatDialog for tracking; a dialog of another type
        // would throw ClassCastException here.
        Dialog dialog = DialogUtils.showListDialog(activity, actionSheetList,
                title, onClickListener);
        dialogList.add((AppCompatDialog) dialog);
        dialog.show();
    }

    @Override
    public void showAlertDialog(String title, String content, String button, DialogUtils.ClickCallback onClickListener) {
        // An empty or null button label falls back to the standard OK text.
        button = TextUtils.isEmpty(button) ? getString(R.string.ok) : button;
        Dialog dialog = DialogUtils.showConfirmDialog(activity, title, content,
                button, null, onClickListener, null, false);
        dialogList.add((AppCompatDialog) dialog);
        dialog.show();
    }

    @Override
    public void showConfirmDialog(String title, String content, String leftButton, String rightButton, DialogUtils.ClickCallback leftListener, DialogUtils.ClickCallback rightListener) {
        Dialog dialog = DialogUtils.showConfirmDialog(activity, title, content,
                leftButton, rightButton, leftListener, rightListener, false);
        dialogList.add((AppCompatDialog) dialog);
        dialog.show();
    }

    @Override
    public void showModalDialog(String title, String imageUrl, String content, String leftButton, String rightButton, DialogUtils.ClickCallback leftListener, DialogUtils.ClickCallback rightListener) {
        // Builds a custom body with an image loaded from imageUrl and the message text, then shows
        // it in a two-button dialog.
        View modalView = View.inflate(activity, R.layout.dialog_modal_view, null);
        AvatarImageView imgModal = (AvatarImageView) modalView.findViewById(R.id.img_modal);
        imgModal.setImageURI(imageUrl);
        TextView tvMessage = (TextView) modalView.findViewById(R.id.tv_modal_message);
        tvMessage.setText(content);
        Dialog dialog = DialogUtils.showCustomViewDialog(activity, title, modalView, leftButton,
                rightButton, leftListener, rightListener, false);
        dialogList.add((AppCompatDialog) dialog);
        dialog.show();
    }

    @Override
    public void showPromptDialog(String title, String hintText, String leftButton, String rightButton, final OnPromptDialogListener leftListener, final OnPromptDialogListener rightListener) {
        View promptView = View.inflate(activity, R.layout.dialog_prompt_view, null);
        final TextView tvMessage = (TextView) promptView.findViewById(R.id.tv_msg);
        final EditText edContent = (EditText) promptView.findViewById(R.id.ed_content);
        tvMessage.setText(hintText);

        // Both buttons report the text in the edit field at the moment of the click; a null
        // listener makes that button only close the dialog.
        Dialog dialog = DialogUtils.showCustomViewDialog(activity, title, promptView, leftButton,
                rightButton, new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        if (leftListener != null) {
                            leftListener.onEditContent(edContent.getText().toString());
                        }
                    }
                }, new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        if (rightListener != null) {
                            rightListener.onEditContent(edContent.getText().toString());
                        }
                    }
                }, false);
        dialogList.add((AppCompatDialog) dialog);
        dialog.show();
    }

    @Override
    public void showProgressDialog(String content) {
        // An empty message falls back to the default loading text.
        content = TextUtils.isEmpty(content) ? getResources().getString(R.string.loading_text) : content;
        showLoadingDialog(content, true, true);
    }

    @Override
    public void closeProgressDialog() {
        hideLoadingDialog();
    }

    @Override
    public void onTitleBackClick() {
        onBackPressed();
    }

    /**
     * The address goes through setUrl first, so the load uses the stripped this.url rather than
     * the argument. The web view is not rebuilt and no new token is added.
     */
    @Override
    public void reloadUrl(String url) {
        setUrl(url);
        reloadUrl = true;
        loadUrl(this.url);
    }

    @Override
    public void hideErrView() {
        if (webErrView.getVisibility() == View.VISIBLE) {
            webErrView.setVisibility(View.GONE);
        }
    }

    public void setMainWebView(JsWebContract.MainWebView mainWebView) {
        this.mainWebView = mainWebView;
    }

    @Override
    public void setCanSlidr(boolean isCanSlidr) {
        if (mainWebView != null) {
            mainWebView.setCanSlidr(isCanSlidr);
        }
    }


    @Override
    public void setTitleRightList(JsWebContract.OnMenuItemClickListener listener, List<JsWebContract.TitleMenu> menuItems) {
        if (mainWebView != null) {
            mainWebView.setRightMenus(menuItems);
        }
    }

    @Override
    public void setTitleRight(JsWebContract.OnMenuItemClickListener listener, JsWebContract.TitleMenu titleMenu, boolean isShowValue) {
        if (mainWebView != null) {
            List<JsWebContract.TitleMenu> titleMenus = new ArrayList<>();
            if (isShowValue) {
                titleMenus.add(titleMenu);
            }
            mainWebView.setRightMenus(titleMenus);
        }
    }

    @Override
    public void setTitleLeft(View.OnClickListener titleLeftListener, String title) {
        if (mainWebView != null) {
            mainWebView.setTitleLeft(titleLeftListener, title);
        }
    }

    @Override
    public void setTitleText(String text, boolean isShowLoading) {

    }


    @Override
    public void rotateScreen(boolean isRotate) {

    }

    @Override
    public void setTitleText(String title, int progress, boolean isShowCancel) {
        if (mainWebView != null) {
            this.title = title;
            mainWebView.setTitleText(title);
            if (progress != 0) {
                mainWebView.setTitleTextColor(progress);
            }
            mainWebView.hiddenTitleLine(isShowCancel);
        }
    }

    @Override
    public void setTitleIcon(boolean isVisible, int type) {

    }

    @Override
    public void setTitleBgColor(int color) {
        if (mainWebView != null) {
            mainWebView.setBackgroundColor(color);
        }
    }

    @Override
    public void finish() {
        if (mainWebView != null) {
            for (AppCompatDialog appCompatDialog : dialogList) {
                if (appCompatDialog.isShowing()) {
                    DialogHelper.dismissDialog(appCompatDialog);
                }
            }
            mainWebView.closeWindow();
        }
    }

    @Override
    public void hideNav() {

    }

    /**
     * Returns the activity stored in onAttach rather than the fragment's own context, so it is
     * null before the first attach.
     */
    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getJsWebId() {
        return jsWebId;
    }


    public String getUrl() {
        return url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPresenter(ChatFileView fileDownProfress) {
        // Fails fast on null, so a missing presenter shows up at setup rather than in later
        // callbacks.
        if (fileDownProfress == null) {
            throw new RuntimeException("file preview presenter is null");
        }
        this.previewPresenter = fileDownProfress;
    }

    /**
     * Builds the argument bundle that onCreateView reads; readMark is a mask of FORWORD and
     * COLLECT.
     */
    public static FileOnlineWebFragment newInstance(FileItem fileItem, int readMark) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(FILE_ITEM, fileItem);
        arguments.putInt(MODE_MASK, readMark);
        FileOnlineWebFragment fileOnlineWebFragment = new FileOnlineWebFragment();
        fileOnlineWebFragment.setArguments(arguments);
        return fileOnlineWebFragment;
    }

    public void setUrl(String url) {
        // When the FROM_OFFLINE_APP parameter is present, both it and iconUrl are stripped before
        // storing. Without that marker the address is stored unchanged, even if it has an iconUrl.
        Map<String, String> params = UrlUtils.getQueryParams(url);
        if (params.containsKey(JsWebContract.FROM_OFFLINE_APP)) {
            String ssoUrl = UrlUtils.stripQueryParam(url, JsWebContract.FROM_OFFLINE_APP);
            this.url = UrlUtils.stripQueryParam(ssoUrl, "iconUrl");
        } else {
            this.url = url;
        }
    }

    /**
     * Returns silently when the local file is missing or its extension can't be previewed. On
     * success it allows sensor rotation and shows only the local preview. If opening throws, it
     * locks the screen to portrait and leaves the views as they were.
     */
    private void previewFile(FileItem fileItem) {
        String ext = fileItem.getExt();
        File file = new File(fileItem.getLocalPath());
        if (!file.exists()) {
            return;
        }
        if (!localFilePreviewView.canPreview(ext)) {
            Logger.debug("file preview not support:%s", ext);
            return;
        }
        try {
            localFilePreviewView.openFile(file);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            Logger.debugRaw("本地app打开文件");
            localFilePreviewView.setVisibility(View.VISIBLE);
            notPreviewFileInfoLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            if (mainWebView != null) {
                mainWebView.setRightRefresh(View.GONE, null);
            }
        } catch (Exception e) {
            Logger.error("preview file fail");
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void showFileStatus(DownloadState state, FileItem fileItem) {
        // All three areas are hidden first, so each state shows only the parts it sets visible.
        llProgress.setVisibility(View.GONE);
        llFile.setVisibility(View.GONE);
        localFilePreviewView.setVisibility(View.GONE);

        if (state == DownloadState.unLoad) {
            llFile.setVisibility(View.VISIBLE);
            // Fills the download label with the file size formatted by FileCopier.
            String format = String.format(getResources().getString(R.string.chat_file_down_text), FileCopier.formatSize(fileItem.getSize(), getActivity()));
            tvFileResult.setText(format);
        } else if (state == DownloadState.downloadFail) {
            llFile.setVisibility(View.VISIBLE);
            tvFileResult.setText(R.string.chat_file_down_continue);
        } else if (state == DownloadState.downloadPause) {
            llFile.setVisibility(View.VISIBLE);
            tvFileResult.setText(R.string.chat_file_down_continue);
        } else if (state == DownloadState.done) {
            llFile.setVisibility(View.VISIBLE);
            previewFile(fileItem);
            tvFileResult.setText(R.string.chat_file_open);
        } else if (state == DownloadState.downloading) {
            llProgress.setVisibility(View.VISIBLE);
        } else if (state == DownloadState.fileNotExist) {
            // A file deleted on the server shows a one-button dialog; confirming posts the media
            // id under TAG on RxBus and closes the screen.
            DialogUtils.showConfirmDialog(getContext(), null,
                    String.format(getString(R.string.net_file_delete), getString(R.string.file_message)),
                    getString(R.string.ok), null, new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            RxBus.getInstance().postTagged(TAG, fileItem.getMediaId());
                            finish();
                        }
                    }, null, true).show();
        } else if (state == DownloadState.synchronize) {
            Toast.makeText(activity, getResources().getString(R.string.file_sync_count_down), Toast.LENGTH_SHORT).show();
        }
    }

    private void cancelDown() {
        if (previewPresenter != null) {
            previewPresenter.cancel();
        }
    }

    @Override
    public void showProgress(ProgressInfo progressInfo, FileItem fileItem) {
        // Ignores updates with no file item or while the activity is gone or finishing. The label
        // shows the downloaded and total sizes, formatted by FileCopier and joined by a slash.
        if (fileItem != null) {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            String format = String.format(getResources().getString(R.string.chat_file_progress_text),
                    FileCopier.formatSize(progressInfo.getProgress(), getActivity()) + "/" + FileCopier.formatSize(fileItem.getSize(), getActivity()));
            tvProgress.setText(format);
        }
    }

    @Override
    public void showSyncProgress(long time, FileItem fileItem) {
        // A countdown of 0 pauses the presenter; any other value is shown as the remaining count
        // in a toast.
        if (time == 0) {
            previewPresenter.pause();
        } else {
            Toast.makeText(activity, String.format(getResources().getString(R.string.file_sync_count_down), String.valueOf(time)), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.tv_file_result, R.id.tv_forword, R.id.tv_star, R.id.ll_progress})
    public void onClick(View view) {
        // The file button calls download when isUploading is false and the network is up, shows an
        // error toast when the network is down, and calls openFile when isUploading is true.
        if (view.getId() == R.id.tv_file_result) {
            if (!previewPresenter.isUploading()) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                } else {
                    previewPresenter.download();
                }
            } else {
                previewPresenter.openFile();
            }
        } else if (view.getId() == R.id.tv_forword) {
            previewPresenter.delete();
        } else if (view.getId() == R.id.tv_star) {
            previewPresenter.resume();
        } else if (view.getId() == R.id.ll_progress) {
            if (previewPresenter.isDownloaded()) {
                cancelDown();
            }
        }
    }


    private void readMark(int arg) {
        // Any set bit shows its button: a mask of 2 hides the forward button and shows the star
        // button.
        if ((arg & FORWORD) >= 1) {
            tvForword.setVisibility(View.VISIBLE);
        } else {
            tvForword.setVisibility(View.GONE);
        }
        if ((arg & COLLECT) >= 1) {
            tvStar.setVisibility(View.VISIBLE);
        } else {
            tvStar.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing on the download path. Each call creates a new bridge wrapper with the current
     * user id and binds it to this fragment and the web view.
     */
    public void webViewInit() {
        if (webView == null) {
            return;
        }
        JsBridgeWrapper jsBridgeWrapper = new JsBridgeWrapper(KKClient.getService(AuthService.class).getUid());
        jsBridgeWrapper.init(this, webView);
        jsBridgeWrapper.setToken("access_token=.*(&/?)");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The web view is removed from its parent before destroy so it no longer sits in the
        // hierarchy; it is then nulled so later callbacks see no view.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (downloadChangeObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(downloadChangeObserver);
            downloadChangeObserver = null;
        }

        if (progressDownloader != null) {
            progressDownloader.cancel();
            progressDownloader = null;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter and the local reader when the view goes away; the web view itself is
        // released later, in onDestroy.
        if (previewPresenter != null) {
            previewPresenter.stop();
        }

        localFilePreviewView.stopReader();
    }


    /**
     * Switches between the web view and the failure layout; it needs a web view, so it is only
     * reached from the token request on the preview path.
     */
    private void toggleWebViewVisible(boolean visible) {
        if (!visible) {
            failureView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            failureView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void onShowSimpleToast(Item item) {
        // Ignores null items and items with neither a label nor a positive code resource; when
        // both exist, the label wins.
        if (item == null || (item.getLabel() == null && item.getCode() <= 0)) {
            return;
        }
        TSnackbar snackbar;
        int dra = R.drawable.ic_done_white_24dp;
        // Without a label, the code is passed to TSnackbar as the message; duration 0 is given in
        // both branches.
        if (item.getLabel() == null) {
            snackbar = TSnackbar.make(getActivity().getWindow().getDecorView(), item.getCode(), 0);
        } else {
            snackbar = TSnackbar.make(getActivity().getWindow().getDecorView(), item.getLabel(), 0);
        }
        snackbar.setPriority(item.getPriority());
        // -2: error, -1: success
        switch (item.getSize()) {
            case -2:
                snackbar.addIcon(dra);
                snackbar.setPromptThemBackground(Prompt.ERROR);
                break;
            case -1:
                snackbar.addIcon(dra);
                snackbar.setPromptThemBackground(Prompt.SUCCESS);
                break;
        }
        snackbar.show();
    }

    /**
     * Holds an activity result so it can be posted on RxBus as one object.
     */
    public static class FragmentResult {

        public Intent data;
        public int resultCode;

        public FragmentResult(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }

        public Intent getData() {
            return data;
        }

        public int getResultCode() {
            return resultCode;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subscribers listen on the request code as a string tag: a result for request 7 is posted
        // under the tag "7".
        FragmentResult result = new FragmentResult(resultCode, data);
        RxBus.getInstance().postTagged(String.valueOf(requestCode), result);
    }
}
