/*
 * Exposes native utilities to web pages through the JS bridge: QR scanning, creation and
 * recognition, video playback, the search page, preview URLs, image and video pickers, image
 * preview, camera capture, text encryption and decryption, routed plugin calls, and forwarding of
 * older file calls. The bridge is expected to read the names from provideMethodNames and then pass
 * each call to callMethod, which switches on the name and hands the page lifecycle, web view, JSON
 * arguments and callback to the matching method. Methods that finish at once answer the callback
 * directly. Methods that open another screen first register the callback's port under an event
 * name with the web control, so a later activity result can be routed back to the same JavaScript
 * promise.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.google.gson.JsonObject;

import app.core.bridge.constant.RequestCodes;
import com.platform.applets.lifecycle.AppletsLifecycle;
import app.net.api.ApiCallback;
import app.common.PermissionUtil;
import app.core.common.util.device.PhotoSelector;
import app.core.common.util.device.QRCodeUtil;
import app.core.common.util.file.FileUtil;
import frame.mobile.core.util.json.JsonObjectConverter;
import app.common.util.NumberUtils;
import app.core.common.util.helper.PickerImageEngine;
import app.provider.ServiceLocator;
import app.router2.Router;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能1：扫码相关；
 * 功能2：文件选择相关；
 * 功能3：加密和解密；
 * 功能4：其他功能处理，跳转搜索页，播放视频等功能；
 */
public class UtilApi implements IBridgeImpl {

    /**
     * Intent extra key that tells the scan result handling whether the page asked for the scanned
     * value back.
     */
    public static final String PARAM_KEY_SCAN_NEEDRESULT = "ejs.util.scan#needResult";
    /**
     * Resolved once per UtilApi instance through ServiceLocator and used by both encrypt and
     * decrypt.
     */
    public final ISecurityProvider sSecurityProvider = ServiceLocator.getService(ISecurityProvider.class);
    public static String RegisterName = "util";

    /**
     * Returns a new list on every call, so callers may change it freely. Each name here needs a
     * matching case in callMethod, because an unmatched name reaches the default branch and the
     * callback is never answered.
     */
    @NonNull
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        //二维码相关
        list.add("scan");
        list.add("createQRCode");
        list.add("recognizeQRCode");
        //系统跳转
        list.add("playVideo");
        list.add("goSearch");
        list.add("getPreviewUrl");
        //文件处理
        list.add("selectImage");
        list.add("selectVideo");
        list.add("prevImage");
        list.add("cameraImage");//@param width @param quality
        //加密和解密处理
        list.add("encrypt");
        list.add("decrypt");
        //其他
        list.add("invokePluginApi");

        //Deprecated 废弃方法，已转由IOApi处理
        list.add("openFile");
        list.add("selectFile");
        list.add("downloadFile");
        return list;
    }

    /**
     * Switches on the exact method name, which is case-sensitive. Unknown names fall through to
     * default and return without calling cb, so the JavaScript side gets neither success nor
     * failure.
     */
    @Override
    public void callMethod(String methodName, AppletsLifecycle lifecycle, EJSWebView webView, JSONObject formData, Callback cb) {
        switch (methodName) {
            case "scan":
                scan(lifecycle, webView, formData, cb);
                break;
            case "createQRCode":
                createQRCode(lifecycle, webView, formData, cb);
                break;
            case "recognizeQRCode":
                recognizeQRCode(lifecycle, webView, formData, cb);
                break;
            case "playVideo":
                playVideo(lifecycle, webView, formData, cb);
                break;
            case "goSearch":
                goSearch(lifecycle, webView, formData, cb);
                break;
            case "getPreviewUrl":
                getPreviewUrl(lifecycle, webView, formData, cb);
                break;
            case "selectImage":
                selectImage(lifecycle, webView, formData, cb);
                break;
            case "selectVideo":
                selectVideo(lifecycle, webView, formData, cb);
                break;
            case "prevImage":
                prevImage(lifecycle, webView, formData, cb);
                break;
            case "cameraImage":
                cameraImage(lifecycle, webView, formData, cb);
                break;
            case "encrypt":
                encrypt(lifecycle, webView, formData, cb);
                break;
            case "decrypt":
                decrypt(lifecycle, webView, formData, cb);
                break;
            case "invokePluginApi":
                invokePluginApi(lifecycle, webView, formData, cb);
                break;
            case "openFile":
                openFile(lifecycle, webView, formData, cb);
                break;
            case "selectFile":
                selectFile(lifecycle, webView, formData, cb);
                break;
            case "downloadFile":
                downloadFile(lifecycle, webView, formData, cb);
                break;
            default:
                break;

        }
    }

    /**
     * 扫码
     */
    public void scan(final AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        // Only the value 1 counts as true, and 1 is also the default. For example, 0 or 2 give
        // false, and a missing key gives true.
        boolean needResult = 1 == formData.optInt("needResult", 1); //是否需要结果
        final String port = cb.getPort();
        // The port must be registered before the result is dispatched, so that whatever handles
        // the dispatched result can find this callback under "OnScanCode".
        lifecycle.getWebControl().registerCallback("OnScanCode", port);
        Intent intent = new Intent();
        intent.putExtra(PARAM_KEY_SCAN_NEEDRESULT, needResult);
        // Starts no activity here. Instead it pushes a synthetic RESULT_OK carrying
        // ScanCaptureActivity's request code into the web control's result dispatch, and the
        // needResult flag travels as the intent extra.
        lifecycle.getWebControl().dispatchResult(ScanCaptureActivity.REQUEST_CODE, Activity.RESULT_OK, intent);
    }

    /**
     * 二维码生成
     */
    public void createQRCode(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        String qrCodeStr = formData.optString("qrCodeStr");
        // The size is used for both width and height, so the QR image is always square.
        int width = formData.optInt("size", 200);
        //特殊限制二维码大小
        if (width > 2000 || width < 200) {
            cb.applyFail("参数异常");
            return;
        }
        try {
            String img = QRCodeUtil.createQRCode(qrCodeStr, BarcodeFormat.QR_CODE, width,
                    width);
            // Adds the data-URI prefix so the page can put the value straight into an img src. The
            // MIME type stated is JPEG, whatever format QRCodeUtil actually encodes.
            img = "data:image/jpeg;base64," + img;
            Map<String, String> map = new HashMap<>();
            map.put("img", img);
            cb.applySuccess(map);
        } catch (WriterException e) {
            e.printStackTrace();
            cb.applyFail("二维码生成失败");
        }
    }

    /**
     * 二维码识别
     */
    public void recognizeQRCode(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        String imgPath = formData.optString("imgPath");
        String imgBase64 = formData.optString("imgBase64");
        String corePath;
        // imgPath wins over imgBase64 when both are given. If both are empty, the method fails
        // with the generic request-error string before any decoding.
        if (!TextUtils.isEmpty(imgPath)) {
            corePath = QRCodeUtil.recognizeFromPath(imgPath);
        } else if (!TextUtils.isEmpty(imgBase64)) {
            corePath = QRCodeUtil.recognizeFromBase64(imgBase64);
        } else {
            cb.applyFail(lifecycle.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        // An empty decode result, whether from an unreadable image or no code found, is reported
        // as a failure rather than as an empty success.
        if (TextUtils.isEmpty(corePath)) {
            cb.applyFail("二维码识别失败");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("corePath", corePath);
            cb.applySuccess(map);
        }
    }

    /**
     * 播放视频
     */
    public void playVideo(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        String videoPath = formData.optString("videoUrl");
        if (TextUtils.isEmpty(videoPath)) {
            cb.applyFail(lifecycle.getPageControl().getContext().getString(R.string.status_request_error));
        } else {
            //若视频文件为网络链接 / 不是播放本地缓存，直接用默认的方式打开
            if (videoPath.startsWith("http") || !new File(videoPath).exists()) {
                Uri uri = Uri.parse(videoPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                lifecycle.getPageControl().getActivity().startActivity(intent);
                // Success is reported as soon as the intent is started, not when playback ends.
                cb.applySuccess();
            } else {
                FileUtil.openFile(lifecycle.getPageControl().getActivity(), new File(videoPath));
                cb.applySuccess();
            }

        }
    }

    /**
     * 搜索跳转
     */
    public void goSearch(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        try {
            // Changes the caller's formData in place so that PageApi.openLocal opens
            // CommonSearchActivity with all the other fields passed along. A JSONException is only
            // printed, and the page is opened anyway.
            formData.putOpt("className", CommonSearchActivity.class.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PageApi.openLocal(lifecycle, webView, formData, cb);
    }

    /**
     * ----------------------------------以下为图片视频处理API----------------------------------
     */
    /**
     * 获取预览地址
     */
    public void getPreviewUrl(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        Map<String, Object> map = new HashMap<>();
        ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
        // previewUrl is always present in the reply, and it is an empty string when the user info
        // has no previewurl. The other two keys are added only when they are non-empty.
        map.put("previewUrl", provider.getUserInfo().optString("previewurl"));
        String previebnwUrl = provider.getUserInfo().optString("previebnwurl");
        String repalceUrl = provider.getUserInfo().optString("repalceurl");
        if (!TextUtils.isEmpty(previebnwUrl)) {
            map.put("previebnwurl", previebnwUrl);
        }
        if (!TextUtils.isEmpty(repalceUrl)) {
            map.put("repalceurl", repalceUrl);
        }
        cb.applySuccess(map);
    }

    /**
     * 选择图片
     */
    public void selectImage(final AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        //动态权限申请
        if (!PermissionUtil.hasPermissions(lifecycle.getPageControl().getContext(),
                PermissionUtil.PERMISSION_STORAGE)) {
            // Asks for storage permission and fails at once without waiting for the user's answer.
            // After granting, the page has to call selectImage again.
            PermissionUtil.requestPermissions(lifecycle.getPageControl().getContext(),
                    PermissionUtil.PERMISSION_STORAGE,
                    PermissionUtil.REQUEST_CODE_PERMISSION);
            cb.applyFail(lifecycle.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        int photoCount = formData.optInt("photoCount", 9);
        // showCamera and showGif are on only for the string "1". previewEnabled defaults to "1",
        // so it stays on unless the page sends a different value.
        boolean showCamera = "1".equals(formData.optString("showCamera", "0"));
        boolean showGif = "1".equals(formData.optString("showGif", "0"));
        boolean previewEnabled = "1".equals(formData.optString("previewEnabled", "1"));
        String[] selectedPhotos = new String[]{};
        // A missing or null selectedPhotos array leaves the empty default, which gives an empty
        // preselection list.
        selectedPhotos = JsonObjectConverter.toStringArray(formData.optJSONArray("selectedPhotos"), selectedPhotos);
        ArrayList<String> photos = new ArrayList<String>(Arrays.asList(selectedPhotos));
        // A count of zero or less is rejected. This check runs after the arguments are parsed but
        // before any callback is registered or any screen is opened.
        if (photoCount < 1) {
            cb.applyFail(lifecycle.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        // The port is registered under "OnChoosePic" so the picker result that comes back through
        // the fragment with request code 233 can answer this callback.
        lifecycle.getWebControl().registerCallback("OnChoosePic", cb.getPort());

        PhotoPicker.PhotoPickerBuilder preparator = PhotoPicker.builder();
        preparator.setPhotoCount(photoCount);//最大图片数
        preparator.setShowCamera(showCamera);
        preparator.setShowGif(showGif);// 显示gif图
        preparator.setSelected(photos);
        preparator.setPreviewEnabled(previewEnabled);// 显示预览按钮
        Intent intent = preparator.getIntent(lifecycle.getPageControl().getActivity());
        Fragment fragment = lifecycle.getPageControl().getFragment();
        if (fragment != null) {
            // The picker launches only from a fragment-hosted page, and its result comes back to
            // that fragment with request code 233.
            fragment.startActivityForResult(intent, 233);
        }
    }

    /**
     * 选择视频
     */
    public void selectVideo(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        //动态权限申请
        if (!PermissionUtil.hasPermissions(lifecycle.getPageControl().getContext(),
                PermissionUtil.PERMISSION_STORAGE)) {
            PermissionUtil.requestPermissions(lifecycle.getPageControl().getContext(),
                    PermissionUtil.PERMISSION_STORAGE,
                    PermissionUtil.REQUEST_CODE_PERMISSION);
            cb.applyFail(lifecycle.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        // The default is one video. The value becomes Matisse's maxSelectable, so 3 lets the user
        // tick up to three videos.
        int videoCount = formData.optInt("videoCount", 1);
        if (videoCount < 1) {
            cb.applyFail(lifecycle.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        Fragment fragment = lifecycle.getPageControl().getFragment();
        if (fragment != null) {
            // Registered only inside the fragment branch, so "OnChoosePic" stays untouched when
            // there is no fragment to start Matisse from.
            lifecycle.getWebControl().registerCallback("OnChoosePic", cb.getPort());
            // The Matisse chooser is limited to video MIME types, offers no capture entry, shows
            // numbered selection counters, uses thumbnails at 0.8 scale with the Dracula theme,
            // and returns under REQUEST_CODE_SELECT_VIDEO.
            SelectionCreator preparator = Matisse.from(fragment).choose(MimeType.ofVideo());
            preparator.showSingleMediaType(true);
            preparator.capture(false);
            preparator.captureStrategy(new CaptureStrategy(true, FileUtil.PROVIDER_AUTHORITY));
            preparator.countable(true);
            preparator.maxSelectable(videoCount);//选择最大数
            preparator.restrictOrientation(1);
            preparator.thumbnailScale(0.8f);
            preparator.theme(R.style.Matisse_Dracula);//指定主题
            preparator.imageEngine(new PickerImageEngine());//加载图片方式
            preparator.forResult(RequestCodes.REQUEST_CODE_SELECT_VIDEO);//返回码
        }
    }

    /**
     * 图片预览
     */
    public void prevImage(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        //动态权限申请
        if (!PermissionUtil.hasPermissions(lifecycle.getPageControl().getContext(),
                PermissionUtil.PERMISSION_STORAGE)) {
            PermissionUtil.requestPermissions(lifecycle.getPageControl().getContext(),
                    PermissionUtil.PERMISSION_STORAGE,
                    PermissionUtil.REQUEST_CODE_PERMISSION);
            cb.applyFail(lifecycle.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        int index = formData.optInt("index", 0);
        String[] selectedPhotos = new String[]{};
        selectedPhotos = JsonObjectConverter.toStringArray(formData.optJSONArray("selectedPhotos"), selectedPhotos);
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(selectedPhotos));
        // Rejects an index past the end of the list. An empty or missing selectedPhotos list
        // always fails here, because index 0 is not less than size 0.
        if (index >= photos.size()) {
            cb.applyFail(lifecycle.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        // Shares the "OnChoosePic" event with the pickers, so the preview result is routed to this
        // callback.
        lifecycle.getWebControl().registerCallback("OnChoosePic", cb.getPort());
        PhotoPreview.PhotoPreviewBuilder prevBuilder = PhotoPreview.builder();
        prevBuilder.setPhotos(photos);//图片资源url
        prevBuilder.setCurrentItem(index);//图片位置
        prevBuilder.setShowDeleteButton(false);
        Intent intent = prevBuilder.getIntent(lifecycle.getPageControl().getActivity());
        Fragment fragment = lifecycle.getPageControl().getFragment();
        if (fragment != null) {
            // The preview hides the delete button and opens at the given index. Its result returns
            // to the fragment with request code 666.
            fragment.startActivityForResult(intent, 666);
        }
    }

    /**
     * 拍照
     */
    public void cameraImage(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        //图片压缩宽度
        int picWidth = formData.optInt("width", 720);
        //图片压缩质量
        int quality = formData.optInt("quality", 70);
        // Sends 1 only for the string "1" and 0 for any other value, and takePhoto receives it as
        // its camera argument.
        int defaultCamera = "1".equals(formData.optString("defaultCamera", "0")) ? 1 : 0;
        // Registered before the camera starts so the captured photo, returned under
        // REQUEST_CODE_CAMERA, reaches this callback.
        lifecycle.getWebControl().registerCallback("OnChoosePic", cb.getPort());
        PhotoSelector photoSelector = lifecycle.getWebControl().getPhotoSelector();
        // Quality (default 70) and width (default 720) are set on the web control's PhotoSelector
        // before takePhoto, so the compression settings are already in place when the photo is
        // taken.
        photoSelector.setQuality(quality);
        photoSelector.setWidth(picWidth);
        photoSelector.takePhoto(lifecycle, RequestCodes.REQUEST_CODE_CAMERA, defaultCamera);
    }

    /**
     * ----------------------------------加解密处理API----------------------------------
     */

    /**
     * 加密
     */
    public void encrypt(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        String text = formData.optString("text");
        String type = formData.optString("type");
        String usedefaultkey = formData.optString("usedefaultkey", "0");
        SecurityParam param;
        int paramType = 0;
        // When a type is given, it is parsed leniently, so "abc" becomes 0, and keys is optional.
        // Without a type, the app-wide SecurityParam from ICommonInfoProvider is used and
        // paramType stays 0.
        if (!TextUtils.isEmpty(type)) {
            paramType = NumberUtils.parseInt(type, 0);
            String[] cerKeys = new String[]{};
            if (formData.has("keys")) {
                cerKeys = JsonObjectConverter.toStringArray(formData.optJSONArray("keys"), cerKeys);
            }
            param = new SecurityParam(paramType, cerKeys);
        } else {
            ICommonInfoProvider service = ServiceLocator.getService(ICommonInfoProvider.class);
            param = service.getSecurityParam();
        }
        Map<String, String> map = new HashMap<>();
        // Only type 2 takes the key-option path, with usedefaultkey parsed the same lenient way.
        // For example, type "2" with usedefaultkey "1" calls encryptWithKeyOption(text, param, 1),
        // while type "1" ignores usedefaultkey.
        if (paramType == 2) {
            map.put("text", sSecurityProvider.encryptWithKeyOption(text, param, NumberUtils.parseInt(usedefaultkey, 0)));
        } else {
            map.put("text", sSecurityProvider.encrypt(text, param));
        }
        // Always answers with success, and whatever the provider returns is placed under "text".
        cb.applySuccess(map);
    }

    /**
     * 解密
     */
    public void decrypt(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        String text = formData.optString("text");
        String type = formData.optString("type");
        String usedefaultkey = formData.optString("usedefaultkey", "0");
        SecurityParam param;
        int paramType = 0;
        // This mirrors encrypt exactly, including the parsing rules and the type-2 branch, so a
        // page must send the same type, keys and usedefaultkey to reverse an encrypt call.
        if (!TextUtils.isEmpty(type)) {
            paramType = NumberUtils.parseInt(type, 0);
            String[] cerKeys = new String[]{};
            if (formData.has("keys")) {
                cerKeys = JsonObjectConverter.toStringArray(formData.optJSONArray("keys"), cerKeys);
            }
            param = new SecurityParam(paramType, cerKeys);
        } else {
            ICommonInfoProvider service = ServiceLocator.getService(ICommonInfoProvider.class);
            param = service.getSecurityParam();
        }
        Map<String, String> map = new HashMap<>();
        if (paramType == 2) {
            map.put("text", sSecurityProvider.decryptWithKeyOption(text, param, NumberUtils.parseInt(usedefaultkey, 0)));
        } else {
            map.put("text", sSecurityProvider.decrypt(text, param));
        }
        // Always answers with success, whatever the provider returns for the ciphertext.
        cb.applySuccess(map);

    }

    /**
     * 通过路由地址调用其他模块的api
     * 前端用法如下：
     * e.invoke("invokePluginApi", {
     * path: '',
     * dataMap: {},
     * }).then(function (res) {
     * }).catch(function (res) {
     * })
     */
    public void invokePluginApi(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        // A port that does not parse becomes -1. Only 0 to 65535 (below 0x10000) is accepted,
        // because the number is also used as the request code passed to the routed module.
        int cbPort = NumberUtils.parseInt(cb.getPort(), -1);
        if (cbPort < 0 || cbPort >= 0x10000) {
            cb.applyFail("回调id异常，请确认前端框架版本已升级至7.3.2+");
            return;
        }
        //路由调用
        String path = formData.optString("path");
        //其他参数
        final Map<String, String> params = new HashMap<>();
        //传递cb的port
        params.put("port", cb.getPort());
        //记录当前cb回调
        lifecycle.getWebControl().registerCallback("OnPageResult", cbPort + "");
        //传递一层回调监听主进程结果
        params.put("requestcode", cbPort + "");
        // The fixed entries are written first, so a dataMap key named port, requestcode or agent
        // overwrites them.
        params.put("agent", "ejs");
        JSONObject dataMap = formData.optJSONObject("dataMap");
        if (dataMap != null) {
            Iterator<String> iterator = dataMap.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Every dataMap value is flattened to a string with optString, so nested objects
                // and arrays reach the route as their JSON text.
                params.put(key, dataMap.optString(key));
            }
        }
        //数据返回类型为JsonObject
        Router.getInstance().routeByPath(webView.getContext(), path, params, new ApiCallback<JsonObject>() {
            // The Gson JsonObject from the route is converted to org.json before it is handed to
            // the bridge callback.
            @Override
            public void onResponse(JsonObject data) {
                cb.applySuccess(JsonObjectConverter.toJSONObject(data));
            }

            // The route's error code and data are dropped. Only the message is passed on, and a
            // fixed text is used when the message is null or empty.
            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject data) {
                cb.applyFail(TextUtils.isEmpty(message) ? "API调用异常" : message);
            }
        });
    }

    /**
     * ----------------------------------以下IO操作已转由IOApi处理----------------------------------
     */

    /**
     * 文件打开
     */
    @Deprecated
    public void openFile(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        //调用新IO接口
        IOApi.openFile(lifecycle, webView, formData, cb);
    }

    /**
     * 选择文件
     */
    @Deprecated
    public void selectFile(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        //调用新IO接口
        IOApi.selectFile(lifecycle, webView, formData, cb);
    }

    /**
     * 文件下载
     */
    @Deprecated
    public void downloadFile(AppletsLifecycle lifecycle, final EJSWebView webView, final JSONObject formData, final Callback cb) {
        //调用新IO接口
        IOApi.downloadFile(lifecycle, webView, formData, cb);
    }

}
