/*
 * Hosts an X5 bridge web view in a fragment and implements the contract the JS bridge calls back
 * into: dialogs, title bar, error page, back navigation and page reloads. onCreateView builds the
 * view tree once and loads the start url, so setUrl, setType, setTimeOut, setMainWebView and
 * setWebViewCreateListener only shape the first load if called before then. Title, menu and window
 * calls are forwarded to mainWebView and are ignored while it is null. Downloads from the page go
 * one of three ways: an external VIEW intent, the system DownloadManager (watched by a content
 * observer and opened on success), or an in-app DownloadTask for https with a cookie, cached in
 * the ApiFile table by URL. onDestroy releases the web view, the observer and any running task.
 */
package com.zallavo.im.jsapi.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.ccim.R;
import com.zallavo.im.db.dao.ApiFileDbDao;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.device.notification.OnPromptDialogListener;
import com.zallavo.im.jsapi.jsbridge.WJBridgeWebView;
import com.zallavo.im.jsapi.tool.OfflineAppManger;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.zallavo.im.ui.home.MainBaseActivity;
import com.zallavo.im.ui.home.MainBaseFragment;
import com.zallavo.kkbizbase.watermark.WaterMarkRelativeLayout;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.KKMessageHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.view.webview.WebErrView;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.URLUtil;

import app.recall.FeatureSwitches;
import app.file.download.DownloadTask;
import app.file.download.DownloadListener2;
import app.db3.AppDatabase;
import app.db.entity.ApiFile;
import chat.file.download.FileDownloadPathUtil;
import app.share.ShareDialogs;
import app.kit.im.util.DialogDismissHelper;
import app.qrscan.QrScanner;
import app.watermark.WaterMarkHelper;
import app.common.ConnectionMonitor;
import app.common.Logger;
import app.common.QrCodeUtil;
import app.bus.RxBus;
import app.url.UrlUtils;
import app.kit.ui.helper.FileIntentHelper;
import app.kit.ui.helper.ViewVisibilityHelper;
import app.dialog2.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.mail.internet.MimeUtility;
import io.reactivex.schedulers.Schedulers;

public class JsWebFragment extends MainBaseFragment implements JsWebContract.JsWebView {
    public static final String KEY_ARGS_RESUME_REFRESH = "resumeRefresh";
    /**
     * type selects how doX5WebViewConstruction loads url: URL_PATH (1) loads it with cookies,
     * FILE_PATH loads it as a local file path, and any other value treats url as HTML markup;
     * FILE_PATH is left at the int default 0, so setType(0) picks file loading.
     */
    public static int URL_PATH   = 0x001;
    public static int FILE_PATH;
    public int         type;
    public String      url;

    /**
     * When true, every onResume after the first reloads the page; it can also be set through the
     * arguments key KEY_ARGS_RESUME_REFRESH.
     */
    public boolean                        resumeRefresh        = false;
    /**
     * Each dialog shown by the show*Dialog methods is added here so finish() can dismiss the ones
     * still showing.
     */
    public final List<AppCompatDialog>    dialogList           = new ArrayList<>();
    public Activity                       activity;
    public WJBridgeWebView                webView;
    public View                           inflate;
    public WebErrView                     webErrView;
    public JsWebContract.MainWebView      mainWebView;
    public WebViewCreateListener          webViewCreateListener;
    public SwipeRefreshLayout             refreshLayout;
    public boolean                        needCheckSign        = true;//是否验证sign
    public boolean                        isSupportCheckTimeOut = false;//是否支持页面超时监听
    /**
     * Generated once per fragment instance at construction and returned unchanged by getJsWebId.
     */
    public final String                   jsWebId              = UUID.randomUUID().toString();

    /**
     * The default type is URL_PATH, so a fragment built without setType loads url as a web
     * address.
     */
    public JsWebFragment() {
        title = "";
        type = URL_PATH;
    }

    /**
     * Read only in webViewInit, so setTimeOut must be called before onCreateView for the bridge to
     * register the page timeout.
     */
    public boolean needTimeOut;
    public String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //忽略签名验证
        if (FeatureSwitches.isDebugCenter()) {
            // The debug-center switch overrides any earlier setNeedCheckSign(true), because
            // onCreate runs after the setters.
            needCheckSign = false;
        }
        // Inside a MainBaseActivity the menu is always enabled (onPrepareOptionsMenu then clears
        // it); elsewhere mainWebView decides, so it has to be set before onCreate or the menu
        // stays off.
        boolean hasOptionsMenu;
        if (getActivity() instanceof MainBaseActivity) {
            hasOptionsMenu = true;
        } else {
            hasOptionsMenu = mainWebView != null && mainWebView.setHasOptionsMenu();
        }
        setHasOptionsMenu(hasOptionsMenu);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the fragment's context: getContext() returns this field, so it is null before
        // attach.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the left title through mainWebView when one is set; with no mainWebView this does
        // nothing.
        setTitleLeft(null, "");

        // The view tree is inflated only once per instance; later calls return the same root, so
        // the web view and its loaded page outlive view recreation until onDestroy.
        if (inflate == null) {
            inflate = LayoutInflater.from(activity).inflate(R.layout.fragment_web_viewer, null);
            webErrView = (WebErrView) inflate.findViewById(R.id.web_err_view);
            refreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.refresh_layout);
            final WaterMarkRelativeLayout content = (WaterMarkRelativeLayout) inflate.findViewById(R.id.content);
            // The url read here is the one set through setUrl before creation; a URL given only by
            // the "url" argument is applied afterwards and does not affect the watermark. Option
            // four marks workbench pages, option one marks other pages unless the URL is on the
            // excluded list.
            if (WaterMarkHelper.INSTANCE.applyWaterMarkOptionFour(getActivity()) && WaterMarkHelper.INSTANCE.isWorkbenchUrl(url)) {
                content.setShowWaterMark(true);
            }
            if (WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(getActivity()) && !WaterMarkHelper.INSTANCE.isWorkbenchUrl(url)) {
                content.setShowWaterMark(!WaterMarkHelper.INSTANCE.matchesExcludedUrl(url));
            }
            webView = new WJBridgeWebView(getActivity());
            // Inserted at index 0 so the web view sits beneath any siblings already in content.
            content.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            refreshLayout.setEnabled(false);
            // The "url" argument goes through setUrl so offline-app parameters are stripped and
            // group-notice pages subscribe to recalls; resumeRefresh keeps its current value when
            // the key is absent.
            if (null != getArguments()) {
                String localUrl = getArguments().getString("url", null);
                resumeRefresh = getArguments().getBoolean(KEY_ARGS_RESUME_REFRESH, resumeRefresh);
                if (!TextUtils.isEmpty(localUrl)) {
                    setUrl(localUrl);
                }
            }
            doX5WebViewConstruction(type);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A null hit result returns false and leaves the long press to the default
                    // handling; any other result consumes it.
                    IX5WebViewBase.HitTestResult result = webView.getX5HitTestResult();
                    if (null == result) {
                        return false;
                    }
                    // 5: image hit
                    if (result.getType() == 5) {
                        // The whole window's drawing cache is scanned, not only the pressed image,
                        // so a QR code anywhere on screen can be picked up.
                        getActivity().getWindow().getDecorView().setDrawingCacheEnabled(true);
                        Bitmap bitmap = getActivity().getWindow().getDecorView().getDrawingCache();
                        if (QrCodeUtil.isQrCodeBitmap(bitmap)) {
                            QrScanner.scanBitmap(JsWebFragment.this.getContext(), bitmap);
                        }
                    }
                    return true;
                }
            });
            // Called once, after the web view is built and its first load has started.
            if (null != webViewCreateListener) {
                webViewCreateListener.onWebViewCreate(webView);
            }
        }
        return inflate;
    }

    private void doX5WebViewConstruction(int type) {
        if (null == url) {
            // A null url is replaced through setUrl(""), so the load below never receives null.
            setUrl("");
        }
        webErrView.setVisibility(View.GONE);
        webErrView.setOnActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only reloads while connected; offline, the click leaves the error view as
                // it is.
                if (ConnectionMonitor.getInstance().isConnected()) {
                    webView.reload();
                }
            }
        });
        webViewInit();
        if (type == URL_PATH) {
            loadUrl(url);
        } else if (type == FILE_PATH) {
            String fileUrl = Uri.fromFile(new File(url)).toString();
            loadUrl(fileUrl);
        } else {
            // url is used as the HTML content itself, with no base URL.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
        webView.setJsWebView(this);
        Logger.infoRaw("JS_WEB_ACTIVITY: load_url ---->" + url);
    }

    @Override
    public void rotateScreen(boolean portrait) {
        if (mainWebView != null) {
            mainWebView.rotateScreen(portrait);
        }
    }

    public interface WebViewCreateListener {
        void onWebViewCreate(WJBridgeWebView webView);
    }

    public void setWebViewCreateListener(WebViewCreateListener webViewCreateListener) {
        this.webViewCreateListener = webViewCreateListener;
    }

    @Override
    public void openNewWeb(String url) {
        // Opens the link in a new JsWebActivity with an empty title instead of navigating this web
        // view.
        JsWebActivity.launch(activity, "", url);
    }

    @Override
    public void onTitleBackClick() {
        // The result of onBackPressed is dropped, so at the start page this click does nothing
        // here.
        onBackPressed();
    }

    @Override
    public String getJsWebId() {
        return jsWebId;
    }

    @Override
    public boolean needCheckSign() {
        return needCheckSign;
    }

    @Override
    public boolean isSupportCheckTimeOut() {
        return isSupportCheckTimeOut;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void setTitleRight(final JsWebContract.OnMenuItemClickListener listener, final JsWebContract.TitleMenu titleMenu, boolean show) {
        if (mainWebView == null) {
            return;
        }
        List<JsWebContract.TitleMenu> menuList = new ArrayList<>();
        if (show) {
            menuList.add(titleMenu);
        }
        mainWebView.setRightMenus(menuList);
    }

    @Override
    public void setTitleRightList(JsWebContract.OnMenuItemClickListener listener, List<JsWebContract.TitleMenu> menuList) {
        if (mainWebView != null) {
            mainWebView.setRightMenus(menuList);
        }
    }

    @Override
    public void showConfirmDialog(String title, String msg, String positiveText, String negativeText, DialogUtils.ClickCallback posClickCallback, DialogUtils.ClickCallback negClickCallback) {
        Dialog dialog = DialogUtils.showConfirmDialog(activity, title, msg, positiveText, negativeText, posClickCallback, negClickCallback, false);
        ((List) dialogList).add(dialog);
        dialog.show();
    }

    @Override
    public void showModalDialog(String title, String photoUrl, String message, String positiveText, String negativeText, DialogUtils.ClickCallback posClickCallback, DialogUtils.ClickCallback negClickCallback) {
        View modalView = View.inflate(activity, R.layout.dialog_modal_view, null);
        AvatarImageView imageView = (AvatarImageView) modalView.findViewById(R.id.img_modal);
        imageView.setImageURI(photoUrl);
        TextView tv_modal_message = (TextView) modalView.findViewById(R.id.tv_modal_message);
        tv_modal_message.setText(message);
        Dialog dialog = DialogUtils.showCustomViewDialog(activity, title, modalView, positiveText, negativeText, posClickCallback, negClickCallback, false);
        ((List) dialogList).add(dialog);
        dialog.show();
    }

    @Override
    public void showPromptDialog(String title, String hint, String positiveText, String negativeText, OnPromptDialogListener posClickCallback, OnPromptDialogListener negClickCallback) {
        View promptView = View.inflate(activity, R.layout.dialog_prompt_view, null);
        TextView tvHint = (TextView) promptView.findViewById(R.id.tv_msg);
        EditText editContent = (EditText) promptView.findViewById(R.id.ed_content);
        tvHint.setText(hint);
        Dialog dialog = DialogUtils.showCustomViewDialog(activity, title, promptView, positiveText, negativeText, new DialogUtils.ClickCallback() {
            @Override
            public void onClick(DialogInterface dialog) {
                if (posClickCallback != null) {
                    posClickCallback.onEditContent(editContent.getText().toString());
                }
            }
        }, new DialogUtils.ClickCallback() {
            @Override
            public void onClick(DialogInterface dialog) {
                if (negClickCallback != null) {
                    negClickCallback.onEditContent(editContent.getText().toString());
                }
            }
        }, false);
        ((List) dialogList).add(dialog);
        dialog.show();
    }

    @Override
    public void showActionSheetDialog(String title, List<String> actionList, DialogInterface.OnClickListener listener) {
        Dialog dialog = DialogUtils.showListDialog(activity, actionList, title, listener);
        ((List) dialogList).add(dialog);
        dialog.show();
    }

    @Override
    public void showAlertDialog(String title, String msg, String okTitle, DialogUtils.ClickCallback callback) {
        // An empty okTitle falls back to R.string.ok, and the null negative text leaves a single
        // button.
        okTitle = TextUtils.isEmpty(okTitle) ? getString(R.string.ok) : okTitle;
        Dialog dialog = DialogUtils.showConfirmDialog(activity, title, msg, okTitle, null, callback, null, false);
        ((List) dialogList).add(dialog);
        dialog.show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideNav() {
        if (mainWebView != null) {
            mainWebView.hideNav();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // An empty message falls back to the loading_text string.
        showLoadingDialog(TextUtils.isEmpty(msg) ? getResources().getString(R.string.loading_text) : msg, true, true);
    }

    @Override
    public void closeProgressDialog() {
        hideLoadingDialog();
    }

    @Override
    public void doUpdateVisitedHistory() {
        // After reloadUrl sets the flag, the next history update clears the back stack so the
        // reloaded page becomes the root; the flag is reset first so this happens once per
        // reloadUrl.
        if (reloadUrl) {
            reloadUrl = false;
            webView.clearHistory();
        }
    }

    @Override
    public void onPageStarted(String url) {
        if (mainWebView != null) {
            mainWebView.initTitle(url);
        }
    }

    @Override
    public void onPageFailed() {
        // getString needs an attached fragment, so a failure reported after detach is dropped.
        if (isAdded()) {
            webErrView.setErrMessage(getString(R.string.page_not_find));
            webErrView.setErrImageResource(R.drawable.icon_loading);
            webErrView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageTimeOut() {
        // A timeout does not overwrite an error view that is already visible, so an earlier
        // failure message stays.
        if (isAdded() && webErrView.getVisibility() != View.VISIBLE) {
            webErrView.setErrMessage(getString(R.string.page_request_time_out));
            webErrView.setErrImageResource(R.drawable.icon_loading);
            webErrView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are posted on RxBus under the request code as text: requestCode 1001 is posted
        // with tag "1001" carrying resultCode and data.
        FragmentResult fragmentResult = new FragmentResult(resultCode, data);
        RxBus.getInstance().postTagged(String.valueOf(requestCode), fragmentResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears isFirstResume; reloading starts with the second resume.
        if (resumeRefresh && !isFirstResume) {
            webView.reload();
        }
        if (isFirstResume){
            isFirstResume = false;
        }
    }

    public boolean isFromOfflineApp;
    // 客户端刷入的active app id
    public String  currentOfflineAppid;
    public String  appLogoUrl;

    /**
     * Shares the web view's current URL, not the url field. For an offline app it builds a share
     * link from the configured app share URL with appId, navShareHide=true, the relative path when
     * there is one, and the page's query or fragment; a plain page is shared as its own URL.
     */
    public void onShareAction() {
        final String url = webView.getUrl();
        if (isFromOfflineApp) {

            String shareBaseUrl = KKClient.getService(AuthService.class).getConfigure().getAppShareUrl();
            String relativePath = OfflineAppManger.getRelativePath(url);
            Map<String, String> params = new HashMap<>();
            params.put("appId", currentOfflineAppid);
            params.put("navShareHide", "true");
            if (!TextUtils.isEmpty(relativePath)) {
                params.put("torlaren_relative_path", relativePath);
            }
            String paramsData;
            String[] split = url.split("\\?");
            if (split.length > 1) {
                paramsData = split[1];
            } else {
                split = url.split("#");
                if (split.length > 1) {
                    paramsData = "#" + split[1];
                } else {
                    paramsData = "";
                }
            }
            params.put("torlaren_params", paramsData);
            String shareUrl = UrlUtils.appendParams(shareBaseUrl, params);
            ShareDialogs.showShareDialog(getActivity(), title, getString(R.string.kk_share_offline), appLogoUrl, shareUrl, false);
            Logger.debug("shared url is:%s, relativePath is : %s", shareUrl, relativePath);
        } else {
            // 分享普通链接 url
            ShareDialogs.showShareDialog(getActivity(), title, getString(R.string.kk_share_link_to), "", url, true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (getActivity() instanceof MainBaseActivity) {
            // Inside a MainBaseActivity the fragment shows no menu items even though
            // hasOptionsMenu was turned on in onCreate.
            menu.clear();
        }
    }

    public boolean isFirstResume = true;
    public void reload() {
        // webView is null before onCreateView and after onDestroy, so reload is a no-op then.
        if (webView != null){
            webView.reload();
        }
    }
    @Override
    public void hideErrView() {
        if (webErrView.getVisibility() == View.VISIBLE) {
            webErrView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds a fresh bridge wrapper for the current user and binds it to this fragment and web
     * view. It also installs the download listener and registers the page timeout when needTimeOut
     * was set beforehand.
     */
    public void webViewInit() {
        if (webView != null) {
            JsBridgeWrapper jsBridgeWrapper = new JsBridgeWrapper(KKClient.getService(AuthService.class).getUid());
            jsBridgeWrapper.init(this, webView);
            jsBridgeWrapper.setToken("access_token=.*(&/?)");
            webView.setDownloadListener(new DownloadListener() {
                @SuppressLint("CheckResult")
                @Override
                public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimeType, long contentLength) {

                    // Without a cookie, or when the URL does not contain "coremail", the file is
                    // handed to the system by a VIEW intent. The download listener is removed
                    // before leaving, so later downloads from this web view no longer come through
                    // it.
                    final String cookieStr = KKCookieUtil.getCookie(url);
                    if (TextUtils.isEmpty(cookieStr) || !url.contains("coremail")) {
                        // 如果cookie为空或者非平台测邮件附件的下载，调用系统下载
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        intent.putExtra("Cookie", cookieStr + "; AcSe=0");
                        webView.setDownloadListener(null);
                        startActivity(intent);
                    } else {
                        // With a cookie, https downloads run through httpsDownload2 on an io
                        // thread and any error there is dropped; other schemes go to
                        // DownloadManager.
                        if (url.startsWith("https")) {

                            Observable.just("")
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(@NonNull String s) throws Exception {
                                            httpsDownload2(url,contentDisposition,mimeType,cookieStr);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(@NonNull Throwable throwable) throws Exception {

                                        }
                                    });
                        } else {

                            download(url, contentDisposition, mimeType, cookieStr);

                        }

                    }

                    // Runs for every branch right after the download starts: when the web view has
                    // no earlier page to return to, the hosting activity is finished.
                    if (!onBackPressed()) {
                        getActivity().finish();
                    }
                }
            });
            if (needTimeOut) {
                jsBridgeWrapper.registerPageTimeOut();
            }
        }
    }

    /**
     * Id of the latest DownloadManager request; queryDownloadStatus ignores values of zero or less
     * and resets it to 0 once the file has been opened.
     */
    public long downloadId;
    /**
     * Created and registered on the first DownloadManager download only, and unregistered in
     * onDestroy.
     */
    public ContentObserver downloadChangeObserver;
    /**
     * The single in-app https download; it is cancelled when a new one starts or in onDestroy and
     * cleared by its cancel, fail and success callbacks.
     */
    public DownloadTask        progressDownloader;

    private void download(String url, String contentDisposition, String mimeType, String cookieStr) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.addRequestHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        request.addRequestHeader("Accept-Language", "en-us,en;q=0.5");
        request.addRequestHeader("Accept-Encoding", "gzip, deflate");
        request.addRequestHeader("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
        request.addRequestHeader("Cache-Control", "max-age=0");
        // The cookie header is sent only when a cookie exists, with the same suffix the
        // external-intent branch uses.
        if (!TextUtils.isEmpty(cookieStr)) {
            request.addRequestHeader("Cookie", cookieStr + "; AcSe=0");
        }
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //allow this download over metered networks.
        request.setAllowedOverMetered(true);
        //set whether this download should be displayed in the system's Downloads UI.
        request.setVisibleInDownloadsUi(true);

        //set whether this download can proceed over roaming.
        request.setAllowedOverRoaming(true);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        // 获得文件名
        String filename = null;
        Logger.errorWithTag("JsWebFragment", "url =" + url + " contentDisposition=" + contentDisposition + " mimeType=" + mimeType);
        // The name from Content-Disposition is MIME-decoded and reduced to its last path part; a
        // parse failure or an empty result falls back to URLUtil.guessFileName on the URL, header
        // and MIME type.
        try {
            filename = stripPath(MimeUtility.decodeText(UrlUtils.getFileName(contentDisposition)));
        } catch (Exception ignore) {
        }

        if (TextUtils.isEmpty(filename)) {
            filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        }
        Logger.errorWithTag("JsWebFragment", "file name=" + filename);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

        // add request to download manager
        DownloadManager dManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue replaces downloadId, so only the most recent request is followed and opened on
        // success.
        downloadId = dManager.enqueue(request);
        if (downloadChangeObserver == null) {
            // Any change under the downloads provider triggers a status query for downloadId;
            // exceptions from the query are swallowed so a bad row cannot break the observer.
            downloadChangeObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    try {
                        queryDownloadStatus();
                    } catch (Exception ignore) {
                    }
                }
            };
            getContext().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadChangeObserver);
        }
    }

    /**
     * Keeps the text after the last '/' or '\'. "../docs\a.pdf" gives "a.pdf", "a/.." gives ".."
     * and then null, and "dir/" gives "", which callers treat as missing. A null name returns
     * null.
     */
    private static String stripPath(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    /**
     * Synchronized so calls from the io thread run one at a time. The filename is derived as in
     * download, and an ApiFile row keyed by the URL is checked first: a stored path is opened
     * instead of downloading again. Otherwise a new DownloadTask writes to the path from
     * FileDownloadPathUtil.
     */
    private synchronized void httpsDownload2(String url, String contentDisposition, String mimeType, String cookieStr) {
        // 获得文件名
        String filename = null;
        try {
            filename = stripPath(MimeUtility.decodeText(UrlUtils.getFileName(contentDisposition)));
        } catch (Exception ignore) {
        }

        if (TextUtils.isEmpty(filename)) {
            filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        }

        final ApiFileDbDao apiFileDbDao = AppDatabase.getInstance().getDaoSession()
                .getApiFileDao();
        ApiFile apiFile = apiFileDbDao.load(url);

        if (progressDownloader != null) {
            // Any running task is cancelled even when the cached file is opened instead.
            progressDownloader.cancel();
        }
        if (apiFile != null && !TextUtils.isEmpty(apiFile.getPath())) {
            openFile(apiFile.getPath());
        } else {
            File localFile = new File(FileDownloadPathUtil.buildLocalPath(filename));
            progressDownloader = new DownloadTask(url, localFile);
            progressDownloader.setCookie(cookieStr);
            // Resume is turned off, so a restarted download begins from the first byte.
            progressDownloader.setResumeSupported(false);
            progressDownloader.setListener(new DownloadListener2() {
                public void onStartDownload(String filePath) {

                }

                @Override
                public void onUpdateProgress(String filePath, long currentBytes, long totalBytes) {

                }

                @Override
                public void onCancel(String filePath) {
                    progressDownloader = null;
                }

                @Override
                public void onSuccess(String fileKey, String localPath) {
                    // On success the row is stored with the reported key and path so the next
                    // request for the URL can open the saved copy; a failure while saving or
                    // opening shows the chat_file_fail toast.
                    progressDownloader = null;
                    try {
                        ApiFile apiFile = new ApiFile();
                        apiFile.setFileKey(fileKey);
                        apiFile.setPath(localPath);
                        apiFileDbDao.insertOrReplace(apiFile);
                        openFile(localPath);
                    } catch (Exception e) {
                        DialogUtils.showStatusToast(getContext(), getString(R.string.chat_file_fail), false);
                    }
                }

                @Override
                public void onFail(String filePath) {
                    progressDownloader = null;
                }
            });
            progressDownloader.start();
        }
    }

    /**
     * Reads the row for downloadId; the byte counts are read but only the status decides anything.
     */
    private void queryDownloadStatus() {
        if (downloadId <= 0) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        DownloadManager dManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            cursor = dManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                long current = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    Uri pathUri = Uri.parse(filePath);
                    // downloadId is reset before opening so later change notifications for the
                    // same download do not open the file again.
                    downloadId = 0;
                    openFile(pathUri.getPath());
                }
            }
        } finally {
            // The cursor is closed in every case, including when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A null intent from the helper shows chat_file_fail2; any exception while building or
     * starting it shows chat_file_fail.
     */
    private void openFile(String localpath) {
        try {
            Intent intent = FileIntentHelper.createOpenIntent(getContext(), new File(localpath));
            if (intent != null) {
                getContext().startActivity(intent);
            } else {
                DialogUtils.showStatusToast(getContext(), getString(R.string.chat_file_fail2), false);
            }
        } catch (Exception e) {
            DialogUtils.showStatusToast(getContext(), getString(R.string.chat_file_fail), false);
        }
    }

    @Override
    public void onDestroyView() {
        // The cached root view and web view stay alive here; they are released only in onDestroy,
        // which matches onCreateView reusing inflate.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Empty HTML is loaded and the web view is detached from its parent before destroy,
            // and the field is nulled so reload() and the other null checks skip it afterwards.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // The observer and any running in-app download are released here as well so no callback
        // reaches a destroyed fragment.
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
    public void setTitleBgColor(int bgColor) {
        if (mainWebView != null) {
            mainWebView.setBackgroundColor(bgColor);
        }
    }

    @Override
    public void setTitleText(String title, int color, boolean showTitleLine) {
        if (mainWebView != null) {
            {
                // The stored title is also what onShareAction shares. A color of 0 keeps the
                // current title color, and showTitleLine is passed to hiddenTitleLine as given.
                this.title = title;
                mainWebView.setTitleText(this.title);
                if (color != 0) {
                    mainWebView.setTitleTextColor(color);
                }
                mainWebView.hiddenTitleLine(showTitleLine);
            }
        }
    }

    @Override
    public void setTitleText(final String title, boolean showTitleLine) {
        // An empty title is ignored, so the previous title stays.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title, 0, showTitleLine);
        }
    }

    public void setTitleText(String title) {
    }

    @Override
    public void setTitleIcon(boolean onPress, int iconResId) {
    }

    public boolean reloadUrl = false;

    @Override
    public void reloadUrl(String url) {
        // setUrl normalizes the address first, so the load uses this.url with offline-app
        // parameters stripped; the flag makes the next history update clear the back stack.
        setUrl(url);
        reloadUrl = true;
        loadUrl(this.url);
    }

    @Override
    public boolean onBackPressed() {
        try {
            String currentUrl = webView.copyBackForwardList().getCurrentItem()
                    .getOriginalUrl();
            if (webView.canGoBack() && !currentUrl.equals(url) && !currentUrl.equals(url + "/index")) {
                webView.goBack();
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    private void loadUrl(String url) {
        Map<String, String> headers = new HashMap<String, String>();
        // A Cookie header is sent only when a cookie is stored for this URL.
        String cookie = KKCookieUtil.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        webView.loadUrl(url, headers);
        Logger.debug("loadUrl with url:%s", url);
    }

    @Override
    public void finish() {
        // With no mainWebView nothing happens: dialogs stay open and the window is not closed.
        if (mainWebView != null) {
            for (Dialog dialog : dialogList) {
                if (dialog.isShowing()) {
                    DialogDismissHelper.dismissDialog(dialog);
                }
            }
            mainWebView.closeWindow();
        }
    }

    public String getCurrUrl() {
        // Returns the web view's current address, which differs from the url field after
        // navigation.
        return webView.getUrl();
    }

    @Override
    public String getTitle() {
        // Returns the loaded page's title rather than the title field.
        return webView.getTitle();
    }

    public void setSupportCheckTimeOut(boolean supportCheckTimeOut) {
        isSupportCheckTimeOut = supportCheckTimeOut;
    }

    public void setNeedCheckSign(boolean needCheckSign) {
        this.needCheckSign = needCheckSign;
    }

    public void setResumeRefresh(boolean resumeRefresh) {
        this.resumeRefresh = resumeRefresh;
    }

    public void setTimeOut(boolean needTimeOut) {
        this.needTimeOut = needTimeOut;
    }

    public void setMainWebView(JsWebContract.MainWebView mainWebView) {
        this.mainWebView = mainWebView;
    }

    public void setUrl(String url) {
        // isFromOfflineApp is reset on every call. When the FROM_OFFLINE_APP parameter is present,
        // it and iconUrl are stripped from the stored URL and their values kept as the app id and
        // logo. Other parameters stay, so "?<key>=abc&iconUrl=x&k=1" keeps "k=1" and stores "abc"
        // and "x".
        Map<String, String> params = UrlUtils.getQueryParams(url);
        isFromOfflineApp = false;
        if (params.containsKey(JsWebContract.FROM_OFFLINE_APP)) {
            url = UrlUtils.stripQueryParam(url, JsWebContract.FROM_OFFLINE_APP);
            url = UrlUtils.stripQueryParam(url, "iconUrl");
            isFromOfflineApp = true;
            currentOfflineAppid = params.get(JsWebContract.FROM_OFFLINE_APP);
            appLogoUrl = params.get("iconUrl");
        }
        // The group-notice check uses params parsed before stripping; each call with such a URL
        // adds its own recall subscription.
        if (url.contains("group-notice")) {
            initGroupNoticeObserver(params);
        }
        this.url = url;
    }

    /**
     * Returns early when either id is empty, since a recall is matched on both. The subscription
     * is bound to the fragment lifecycle, and only the first message in each recall holder is
     * compared against msgId; a failed recall's holder carries no message and is passed over.
     */
    private void initGroupNoticeObserver(Map<String, String> params) {
        final String group_id = params.get("group_id");
        final String msg_id = params.get("msgId");
        if (TextUtils.isEmpty(group_id) || TextUtils.isEmpty(msg_id)) {
            return;
        }
        KKClient.getService(MsgService.class)
                .msgRecall()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKMessageHolder>() {
                    @Override
                    public void accept(@NonNull KKMessageHolder kkMessageHolder) throws Exception {
                        // Ids are compared as text after concatenation with "", so a numeric
                        // target id 12345 matches the parameter "12345".
                        if (kkMessageHolder.getConvType() == EConvType.ECONV_TYPE_GROUP
                                && group_id.equals("" + kkMessageHolder.getTargetId())
                                && !kkMessageHolder.getMessageList().isEmpty()
                                && msg_id.equals("" + kkMessageHolder.getMessageList().get(0).getSrvMsgId())) {
                            webView.reload();
                        }
                    }
                });
    }

    public String getUrl() {
        // Returns the start URL as normalized by setUrl, not the page currently shown.
        return url;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean checkIsVisible() {
        // Visibility is judged on the cached root view, which is null before onCreateView.
        return ViewVisibilityHelper.isViewVisible(inflate);
    }

    @Override
    public void setCanSlidr(boolean can) {
        if (mainWebView != null) {
            mainWebView.setCanSlidr(can);
        }
    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void setTitleLeft(View.OnClickListener clickListener, String title) {
        if (mainWebView != null) {
            mainWebView.setTitleLeft(clickListener, title);
        }
    }

    /**
     * Carries an activity result over RxBus from onActivityResult to subscribers of the
     * request-code tag.
     */
    public static class FragmentResult {
        public int    resultCode;
        public Intent data;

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
}
