/*
 * Decides whether an applet's locally cached resources can be opened as they are or must be
 * replaced, and carries out the replacement. A detail record for the applet flows through
 * fetchDetail, unwrapDetail and resolveUpdateAction. resolveUpdateAction compares it with the
 * locally stored plugin.json and yields a status code. handleStatus then acts on that code: it
 * downloads and unzips synchronously for 3, or starts a background download for 4. The public
 * fields are shared state across these calls: listeners and callbacks receive progress and
 * results, copyTargets decide where unzipped content ends up, and forceUpdate skips the hash check
 * on the synchronous path.
 */
package applet.update;

import android.app.Activity;
import android.os.RecoverySystem;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5CardDetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.EJSFragment;
import com.google.gson.JsonObject;

import app.applets.host.AppletsHost;
import app.auth.network.RxTransformers;
import app.common.AppContext;
import app.common.file.FileDeleteUtil;
import app.common.ZipUtils;
import app.common.core.application.util.FileHasher;
import app.midevik.fetch.EpthFetcher;
import app.midevik.shortcut.ActivityStack;
import app.midevik.shortcut.AppletsActivity;
import app.midevik.shortcut.WorkflowUpdater;
import app.exception.ServerException;
import app.log.LogTags;
import app.net.api.ApiCallback;
import app.net.api.ApiResult;

import app.applet.paths.AppletPaths;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 小程序更新管理器
 */
public class AppletUpdater {

    /**
     * 小程序的标识，与详情中的appid或appkeyalias比对
     */
    public final String appId;
    /**
     * 为true时不比对本地版本，直接下载更新
     */
    public final boolean sequentialMode;
    /**
     * 更新状态回调
     */
    @Nullable
    public UpdateListener statusListener;
    /**
     * 后台更新完成回调
     */
    @Nullable
    public WorkflowUpdater.UpdateCallback completionListener;
    /**
     * 用于更新下载和解压的进度显示(0~100)
     */
    @Nullable
    public List<RecoverySystem.ProgressListener> progressListeners;
    /**
     * EJS2.0 卡片请求返回回调列表
     */
    public List<ApiCallback<String>> responseCallbacks;
    /**
     * 依存文件拷贝的目标目录
     */
    public List<String> copyTargets;
    /**
     * 为true时跳过md5校验
     */
    public boolean forceUpdate;
    /**
     * 小程序相关目录管理
     */
    @NonNull
    public final AppletPaths pluginCache;

    /**
     * Delegates with a new AppletPaths built from the same appId and sequentialMode.
     */
    public AppletUpdater(String appId, boolean sequentialMode) {
        this(appId, sequentialMode, new AppletPaths(appId, sequentialMode));
    }

    /**
     * Starts every listener, callback and copy-target list empty rather than null, so the add
     * methods can append at once; the null checks on these lists in later loops only matter if a
     * caller replaces a public list field with null.
     */
    public AppletUpdater(String appId, boolean sequentialMode, @NonNull AppletPaths pluginPaths) {
        this.appId = appId;
        this.sequentialMode = sequentialMode;
        progressListeners = new ArrayList<>();
        responseCallbacks = new ArrayList<>();
        copyTargets = new ArrayList<>();
        pluginCache = pluginPaths;
    }

    /**
     * 把目录递归复制到目标目录
     */
    public static void copyDirectory(File file, File directory) {
        // The destination is created before listing, so an empty source still leaves an empty
        // destination directory behind.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File[] files = file.listFiles();
        if (files.length == 0) {
            return;
        }
        // Regular files are copied under their own names and subdirectories recurse into a
        // matching subdirectory path, so the whole tree is mirrored; entries that are neither are
        // skipped.
        for (File f : files) {
            if (f.isFile()) {
                try {
                    FileDeleteUtil.copyFile(f.getAbsolutePath(), directory.getAbsolutePath() + File.separator + f.getName());
                } catch (IOException e) {
                    // The IOException is rethrown unchecked; handleStatus catches this
                    // IllegalStateException to turn a failed copy into status -1.
                    throw new IllegalStateException(e);
                }
            }
            else if (f.isDirectory()) {
                File newDirectory = new File(directory.getAbsolutePath() + File.separator + f.getName());
                copyDirectory(f, newDirectory);
            }
        }
    }

    /**
     * 更新状态监听
     */
    public void setStatusListener(@Nullable UpdateListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setCompletionListener(WorkflowUpdater.UpdateCallback listener) {
        completionListener = listener;
    }

    /**
     * 添加更新结果的回调，用于小程序卡片的更新
     */
    public void addResponseCallback(@Nullable ApiCallback<String> callback) {
        // Only updateCardAndNotify reads this list, and it calls each registered callback once per
        // finished card update.
        this.responseCallbacks.add(callback);
    }

    /**
     * 添加依存路径，更新成功后插件内容会复制到该目录
     */
    public void addCopyTarget(@Nullable String fileName) {
        // In handleStatus status 3, each target is deleted and refilled with the unzipped content;
        // with no targets, the unzipped folder is renamed into the plugin directory instead.
        this.copyTargets.add(fileName);
    }

    /**
     * 下载、解压资源过程中，进度回调
     */
    public void addProgressListener(@Nullable RecoverySystem.ProgressListener listener) {
        // Listeners see one combined 0 to 100 scale: download reports are mapped into 0 to 80,
        // unzip reports into 80 to 100.
        progressListeners.add(listener);
    }

    /**
     * 更新的入口
     * <p>
     * 包含了获取详情{@link #fetchDetail}，解包{@link #unwrapDetail}，处理详情{@link #mapDetailToStatus}
     *
     * @param isRequestCache 是否从缓存取详情
     * @param target         提供 epth5UriBean 信息
     */
    public Observable<Boolean> prepareUpdate(boolean isRequestCache, Epth5Bean target) {
        // 获取小程序详情
        Observable<? extends BaseData<? extends IEpth5DetailBean>> detailDataObservable = fetchDetail(isRequestCache,
                target);
        // The chain only decides and never downloads: the Boolean is true when resolveUpdateAction
        // yields 3 or 4, meaning an immediate or background update is due, and false for any other
        // code. Server status errors from unwrapDetail surface as onError, and resolveUpdateAction
        // may still delete the plugin directory when plugin.json is missing.
        return detailDataObservable.compose(RxTransformers.defaultTransformer())
                .compose(new ObservableTransformer<BaseData<? extends IEpth5DetailBean>, Boolean>() {
                    @NonNull
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Observable<BaseData<? extends IEpth5DetailBean>> upstream) {
                        // 解包小程序详情
                        Observable<? extends IEpth5DetailBean> detailObservable = unwrapDetail(upstream);
                        // 处理小程序详情，判断走小程序，还是下载更新
                        Observable<Integer> integerObservable = mapDetailToStatus(detailObservable);
                        // 判断是否可以继续走小程序
                        return mapStatusToResult(integerObservable);
                    }
                });
    }

    /**
     * 对小程序详情做进一步的处理。
     * {@link #sequentialMode}为true时直接走{@link #processUpdateSimple}，否则先与本地资源比对。
     */
    public Observable<ApiResult<? extends IEpth5DetailBean, Void>> processUpdate(Observable<? extends IEpth5DetailBean> clientDataObservable) {
        // In sequential mode local resources are ignored and the status is always 3, so every call
        // downloads.
        if (sequentialMode) {
            return processUpdateSimple(clientDataObservable);
        }

        // The comparison reads the file system, so both the subscription and the mapping run on
        // the io scheduler.
        Observable<Pair<Integer, IEpth5DetailBean>> targetObservable = clientDataObservable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<IEpth5DetailBean, Pair<Integer, IEpth5DetailBean>>() {
                    @Override
                    public Pair<Integer, IEpth5DetailBean> apply(IEpth5DetailBean bean) throws Exception {
                        // 比对服务器数据与本地数据，并作出处理方式判断
                        return new Pair<>(resolveUpdateAction(bean), bean);
                    }
                });
        // 通知更新状态
        return targetObservable
                .observeOn(Schedulers.io())
                .map(new Function<Pair<Integer, IEpth5DetailBean>, Pair<Integer, IEpth5DetailBean>>() {
                    @Override
                    public Pair<Integer, IEpth5DetailBean> apply(Pair<Integer, IEpth5DetailBean> pair) throws Exception {
                        // The listener sees the status before handleStatus acts on it, and it runs
                        // on an io thread, so UI work inside it has to be moved to the main
                        // thread.
                        if (statusListener != null) {
                            statusListener.onUpdateState(pair.first, pair.second);
                        }
                        return pair;
                    }
                })
                .map(new Function<Pair<Integer, IEpth5DetailBean>, ApiResult<? extends IEpth5DetailBean, Void>>() {
                    @Override
                    public ApiResult<? extends IEpth5DetailBean, Void> apply(Pair<Integer, IEpth5DetailBean> pair) throws Exception {

                        LogTags.i("ejs", () -> "与接口返回值比对");
                        LogTags.d("ejs", () -> pair);
                        // For status 3, handleStatus blocks this io thread for the whole download
                        // and unzip.
                        ApiResult<Void, Void> originResult = handleStatus(pair);

                        // The raw ApiResult lets the detail bean be stored as data although
                        // handleStatus returns ApiResult<Void, Void>. On success the caller gets
                        // back the same bean it passed in; on failure it gets the code and message
                        // from handleStatus, such as -3 for a failed download.
                        ApiResult result = new ApiResult<>();
                        if (originResult.isSuccess()) {
                            result.setSuccess(originResult.code, originResult.message, pair.second);
                        }
                        else {// 表明程序更新出错了
                            result.setFailure(originResult.code, originResult.message, originResult.error);

                        }
                        return result;
                    }
                });
    }

    /**
     * The current version that plugin minimum-version requirements are checked against in
     * isMinVersionSatisfied.
     */
    private static final String VERSION = "4.2.2-sp13";

    /**
     * Compares version parts by length first, then character by character, so "10" ranks above "9"
     * without parsing numbers; only the sign of the result is used. For example, ("10", "9") gives
     * 1 and ("3", "2") gives 1.
     */
    private static int compareVersionPart(String a, String b) {
        if (a.length() != b.length()) {
            return a.length() - b.length();
        }
        return a.compareTo(b);
    }

    /**
     * 判断最低EJS版本要求是否留空，或不高于当前版本。
     *
     * @param pluginJsonBean
     * @return 在留空或不高于当前版本时返回true；否则false
     */
    public boolean isMinVersionSatisfied(@NonNull PluginJsonBean pluginJsonBean) {
        String minEJSVersion = pluginJsonBean.getMinEJSVersion();
        // A plugin with no minimum version always passes.
        if (TextUtils.isEmpty(minEJSVersion)) {
            return true;
        }

        if (TextUtils.isEmpty(minEJSVersion) && TextUtils.isEmpty(VERSION)) {
            return false;
        }

        // An exact string match passes before any splitting.
        if (TextUtils.equals(minEJSVersion, VERSION)) {
            return true;
        }

        String[] strs = minEJSVersion.split("\\.");
        String[] versions = VERSION.split("\\.");

        // Both strings need at least three dot-separated parts, so a minimum such as "4.2" is
        // rejected outright.
        if (strs.length < 3 || versions.length < 3) {
            return false;
        }

        if (strs.length > 3) {
            StringBuilder sb = new StringBuilder();
            for (int i = 2; i < strs.length; i++) {
                sb.append(strs[i]);
            }
            strs[2] = sb.toString();
        }

        if (versions.length > 3) {
            StringBuilder sb = new StringBuilder();
            for (int i = 2; i < versions.length; i++) {
                sb.append(versions[i]);
            }
            versions[2] = sb.toString();
        }

        // Major and then minor parts decide as soon as they differ. A minimum of "4.1.9" against
        // "4.2.2-sp13" ties on "4", then "1" is below "2", so it passes.
        int first = compareVersionPart(strs[0], versions[0]);
        if (first > 0) {
            return false;
        }
        else if (first < 0) {
            return true;
        }

        int second = compareVersionPart(strs[1], versions[1]);
        if (second > 0) {
            return false;
        }
        else if (second < 0) {
            return true;
        }

        // 去掉"-SNAPSHOT"后缀再比较
        int indexMin = strs[2].indexOf("-SNAPSHOT");
        // A "-SNAPSHOT" suffix is removed by cutting the last nine characters, which relies on the
        // suffix ending the part; an index of 0, where the part is only the suffix, leaves it
        // untouched.
        String strMin = strs[2];
        if (indexMin > 0) {
            strMin = strMin.substring(0, strMin.length() - 9);
        }

        int indexCurrent = versions[2].indexOf("-SNAPSHOT");
        String strCurrent = versions[2];
        if (indexCurrent > 0) {
            strCurrent = strCurrent.substring(0, strMin.length() - strCurrent.length());
        }
        if (TextUtils.equals(strMin, strCurrent)) {
            // 4.3.0-SNAPSHOT > 4.3.0
            return indexCurrent > 0;
        }
        else {
            // Unequal third parts are compared as plain strings, character by character. A minimum
            // of "4.2.3" against the current third part "2-sp13" compares '2' with '3', so it
            // fails.
            return strCurrent.compareTo(strMin) > 0;
        }
    }

    /**
     * 判断zip包的md5值是否匹配
     */
    public boolean isMd5Matched(File zipFile, IEpth5DetailBean appDetailBean) {
        // The zip file is hashed in full and compared with the detail's md5 text; TextUtils.equals
        // treats two nulls as a match.
        String zipMd5 = FileHasher.hash(zipFile);
        return TextUtils.equals(zipMd5, appDetailBean.getMd5());
    }

    /**
     * 决策状态的判断
     *
     * @return 处理方式：-2 接口数据不匹配；1、2 可直接打开；3 需下载更新；4 后台下载更新
     */
    public int resolveUpdateAction(IEpth5DetailBean pluginDetailBean) {
        // appid/key错误判断
        if (TextUtils.equals(pluginDetailBean.getAppid(), appId)) {
            // 匹配到appid
        }
        else if (!TextUtils.isEmpty(pluginDetailBean.getAppkeyalias())
                && TextUtils.equals(pluginDetailBean.getAppkeyalias(), appId)) {
            // 匹配到appkeyalias
        }
        else {
            // A detail whose appid and non-empty appkeyalias both differ from appId gives -2,
            // which handleStatus reports as a data mismatch.
            return -2;
        }

        // Without a local plugin, the method falls through to 3, a synchronous download.
        if (pluginCache.hasLocalPlugin()) {
            PluginJsonBean cachePluginJson = pluginCache.getPluginJson();

            LogTags.i("ejs", () -> "本地已有小程序的资源plugin.json：");
            LogTags.d("ejs", () -> cachePluginJson);

            // TextUtils.equals counts two null versions as the same version, which gives 1.
            if (cachePluginJson != null) {
                String originVersion = cachePluginJson.getVersion();
                String destVersion = pluginDetailBean.getVersion();
                // 版本比对
                if (TextUtils.equals(originVersion, destVersion)) {
                    // 版本一致，直接打开
                    return 1;
                }
                else {
                    // The versions already differ at this point, so an existing unzip directory
                    // leads to 4, a background update, whatever updateNow returns.
                    if (pluginCache.getUnzipDir().exists()) {
                        if (TextUtils.equals(originVersion, destVersion)) {
                            return 2;
                        }
                        else {
                            return 4;
                        }
                    }
                    else {
                        // 版本不一致，根据是否立即更新决定下载方式
                        return pluginDetailBean.updateNow() ?
                                // 立即更新，执行下载更新流程
                                3
                                // 否则在后台下载更新
                                : 4;
                    }
                }
            }
            // 本地没有plugin.json，删除插件目录
            FileDeleteUtil.delete(pluginCache.getPluginDir());
        }
        // Reached when there is no local plugin, or after deleting a plugin directory whose
        // plugin.json could not be read; both cases call for a fresh synchronous download.
        return 3;
    }

    /**
     * 下载成功后，将插件zip包内容解压到指定目录
     *
     * @param zipFile
     * @return 解压是否成功
     */
    public boolean unzip(File zipFile, File unzipFolder) {
        pluginCache.clearCache();
        long extractedItemCount = ZipUtils.getInstance().unzip(zipFile.getAbsolutePath(), unzipFolder.getAbsolutePath(), null, progress -> {
            // 解压进度更新，占80~100
            if (progressListeners != null
                    && !progressListeners.isEmpty()) {
                for (RecoverySystem.ProgressListener progressListener : progressListeners) {
                    // Unzip progress fills the last fifth of the combined scale: 0 maps to 80, and
                    // full progress lands at or just under 100 after the int cast.
                    progressListener.onProgress((int) (progress * 0.19999999f + 80));
                }
            }
        });
        // An archive that yields no entries counts as a failed unzip.
        return extractedItemCount > 0;
    }

    /**
     * 关闭该小程序除第一个以外的所有页面，并关闭第一个页面的host
     */
    public boolean closeAppletPages() {
        // This is the live list ActivityStack keeps for the applet, so the removals below change
        // it for every other reader.
        List<Activity> activities = ActivityStack.stacks.get(appId);
        if (activities != null) {
            // 循环关闭该小程序的页面
            for (int i = activities.size() - 1; i >= 0; i--) {
                // Walking from the end lets remove(i) drop entries without shifting the indices
                // still to be visited; index 0 is skipped and stays in the list.
                if (i == 0) {// 保留第一个页面
                    continue;
                }
                Activity activity = activities.get(i);
                if (activity instanceof AppletsActivity) {
                    ((AppletsActivity) activity).closeAndFinish();
                }
                else {
                    activity.finish();
                }
                activities.remove(i);
            }

            // After the loop, a non-empty list holds only its first page. True is returned only
            // when that page is an Epth5AppletsWebLoader whose fragment is an AppletsHost;
            // otherwise the result is false, including when the applet has no stack entry.
            if (activities.size() == 1) {
                Activity activity = activities.get(0);
                if (activity instanceof Epth5AppletsWebLoader) {
                    EJSFragment webView = ((Epth5AppletsWebLoader) activity).fragment;
                    if (webView instanceof AppletsHost) {
                        ((AppletsHost) webView).getController().closeActivityStack();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 在后台下载并解压小程序资源，结果通过{@link #completionListener}回调
     *
     * @param pluginDetailBean 小程序详情
     */
    public void downloadApplet(@NonNull IEpth5DetailBean pluginDetailBean) {
        // The plugin directory path is the download destination, while extraction goes to the
        // separate unzip directory.
        File zipFile = pluginCache.getPluginDir();
        String versionId = pluginDetailBean.getVersion();

        AppletDownloader.downloadAsync(pluginDetailBean.getDownloadUrl(),
                versionId,
                zipFile.getAbsolutePath(),
                new ApiCallback<File>() {
                    @Override
                    public void onResponse(@Nullable File resultZip) {
                        // A null or missing file ends the attempt without any completionListener
                        // call.
                        if (resultZip != null && resultZip.exists()) {
                            // forceUpdate is not consulted here, and a hash mismatch produces no
                            // completionListener call at all; the downloaded zip is still deleted
                            // below.
                            if (isMd5Matched(resultZip, pluginDetailBean)) {
                                File unzipFolder = pluginCache.getUnzipDir();
                                if (!unzip(resultZip, unzipFolder)) {
                                    // 解压失败，删除解压目录
                                    FileDeleteUtil.delete(unzipFolder);
                                    if (completionListener != null) {
                                        completionListener.onResult(false);
                                    }
                                }
                                else {
                                    // The extracted tree stays in the unzip directory and is not
                                    // moved into the plugin directory here.
                                    if (completionListener != null) {
                                        completionListener.onResult(true);
                                    }
                                }
                            }
                            // The zip is removed after every attempt that had an existing file,
                            // whether or not it was unzipped.
                            resultZip.delete();
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, @Nullable String errorMsg, @Nullable JsonObject e) {
                        // 后台更新失败时不做处理
                    }
                });
    }

    public Observable<ApiResult<? extends IEpth5DetailBean, Void>> processUpdateSimple(Observable<? extends IEpth5DetailBean> clientDataObservable) {
        // Unlike processUpdate, this path assigns status 3 without checking appId or local files,
        // so the status listener always sees 3 and handleStatus always downloads.
        Observable<Pair<Integer, IEpth5DetailBean>> targetObservable = clientDataObservable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<IEpth5DetailBean, Pair<Integer, IEpth5DetailBean>>() {
                    @Override
                    public Pair<Integer, IEpth5DetailBean> apply(IEpth5DetailBean bean) throws Exception {
                        return new Pair<>(3, bean);
                    }
                });
        // 通知更新状态
        return targetObservable
                .map(new Function<Pair<Integer, IEpth5DetailBean>, Pair<Integer, IEpth5DetailBean>>() {
                    @Override
                    public Pair<Integer, IEpth5DetailBean> apply(Pair<Integer, IEpth5DetailBean> pair) throws Exception {
                        if (statusListener != null) {
                            statusListener.onUpdateState(pair.first, pair.second);
                        }
                        return pair;
                    }
                })
                .map(new Function<Pair<Integer, IEpth5DetailBean>, ApiResult<? extends IEpth5DetailBean, Void>>() {
                    @Override
                    public ApiResult<? extends IEpth5DetailBean, Void> apply(Pair<Integer, IEpth5DetailBean> pair) throws Exception {
                        // Runs on the io thread set by the observeOn above, since no later
                        // observeOn changes it.
                        ApiResult<Void, Void> originResult = handleStatus(pair);

                        ApiResult result = new ApiResult<>();
                        if (originResult.isSuccess()) {
                            result.setSuccess(originResult.code, originResult.message, pair.second);
                        }
                        else {
                            result.setFailure(originResult.code, originResult.message, originResult.error);

                        }
                        return result;
                    }
                });
    }

    /**
     * EJS2.0 插件省略本地比对，直接下载更新后回调卡片流程
     *
     * @param cardDetailBean EJS2.0 插件信息
     */
    public void updateCardAndNotify(Epth5CardDetailBean cardDetailBean) {
        // Subscribing here starts the work at once. Each registered callback then gets
        // onResponse("success"), or onFailure with code 0 and the handleStatus message, on the io
        // thread that finished the work.
        processUpdateSimple(Observable.just(cardDetailBean)).subscribe(result -> {
            if (result.isSuccess()) {
                if (responseCallbacks != null && !responseCallbacks.isEmpty()) {
                    for (ApiCallback<String> responseCallback : responseCallbacks) {
                        responseCallback.onResponse("success");
                    }
                }
            }
            else {
                if (responseCallbacks != null && !responseCallbacks.isEmpty()) {
                    for (ApiCallback<String> responseCallback : responseCallbacks) {
                        responseCallback.onFailure(0, result.message, null);
                    }
                }
            }
        });
    }


    /**
     * 根据处理方式执行更新流程
     *
     * @param statusBean 处理方式与小程序详情
     * @return 更新结果，出错时带有错误码与错误信息
     */
    public ApiResult<Void, Void> handleStatus(Pair<Integer, IEpth5DetailBean> statusBean) {
        // A fresh result is built for each call. The failure branches below reach it through
        // recursive calls that stop after one level, because codes -3 and -1 only set a failure.
        ApiResult<Void, Void> epth5FinishResult = new ApiResult<>();

        IEpth5DetailBean pluginBean = statusBean.second;
        String downloadUrl = pluginBean.getDownloadUrl();
        File pluginZipFile = pluginCache.getPluginDir();

        // Codes: -3 download failed, -2 data mismatch, -1 unzip or copy failed, 1 and 2 open as
        // they are, 3 download now, 4 download in background; any other code resets the result.
        switch (statusBean.first) {
            case -3:
                epth5FinishResult.setFailure(-3, "下载失败", null);
                break;
            case -2:
                epth5FinishResult.setFailure(-2, "接口数据不匹配", null);
                break;
            case -1:
                epth5FinishResult.setFailure(-1, "解压失败", null);
                break;
            // 可直接打开
            case 1:
            case 2:
                epth5FinishResult.succeed(statusBean.first);
                break;
            // 下载并解压，覆盖旧文件夹
            case 3:
                String downloadRealUrl = downloadUrl;
                // A null URL is replaced by an empty string, so the downloader never receives
                // null.
                if (downloadRealUrl == null) {
                    downloadRealUrl = "";
                }
                // 删除旧有的目录后下载，下载进度占0~80
                FileDeleteUtil.delete(pluginZipFile);
                // The old plugin directory is deleted and recreated empty before the download
                // writes into it, so a failed download leaves no previous version there.
                pluginZipFile.mkdirs();
                ApiResult downloadResult;
                downloadResult = AppletDownloader.download(downloadRealUrl, pluginBean.getVersion(), pluginZipFile.getAbsolutePath(), progress -> {
                    // 下载进度更新
                    if (progressListeners != null
                            && !progressListeners.isEmpty()) {
                        for (RecoverySystem.ProgressListener progressListener : progressListeners) {
                            // Download progress fills the first 80 of the combined scale: 50
                            // becomes 40, and 100 becomes 80.
                            progressListener.onProgress((int) (progress * 0.8f));
                        }
                    }
                });
                if (downloadResult.isSuccess() && downloadResult.data != null) {
                    // 下载完成，判断MD5，解压
                    boolean zipValid = forceUpdate || isMd5Matched((File) downloadResult.data, pluginBean);
                    // A leftover unzip directory, such as one left by downloadApplet, is removed
                    // before extracting, so old and new files never mix.
                    File unzipFolder = pluginCache.getUnzipDir();
                    if (unzipFolder.exists()) {
                        FileDeleteUtil.delete(unzipFolder);
                    }
                    // A hash mismatch without forceUpdate skips the unzip and ends in -1 below.
                    if (zipValid && unzip((File) downloadResult.data, unzipFolder)) {
                        // 解压成功，移除旧有目标文件夹，并使用新的文件夹覆盖旧有文件夹
                        FileDeleteUtil.delete(pluginZipFile);
                        // With copy targets, the unzipped tree is copied into each target after
                        // emptying it, and then discarded; the plugin directory stays deleted.
                        if (copyTargets != null && !copyTargets.isEmpty()) {
                            for (String copyTarget : copyTargets) {
                                File target = new File(copyTarget);
                                FileDeleteUtil.delete(target);
                                try {
                                    copyDirectory(unzipFolder, target);
                                } catch (IllegalStateException e) {
                                    // A failed copy removes the unzip directory and returns -1;
                                    // targets copied earlier keep their new content.
                                    FileDeleteUtil.delete(unzipFolder);
                                    return handleStatus(new Pair<>(-1, pluginBean));
                                }
                            }
                            FileDeleteUtil.delete(unzipFolder);
                        }
                        else {
                            // Without copy targets, the unzipped folder is moved into place as the
                            // new plugin directory.
                            unzipFolder.renameTo(pluginZipFile);
                        }

                        epth5FinishResult.succeed(3);
                        return epth5FinishResult;
                    }
                    // Reached on a hash mismatch or a failed unzip; the unzip directory is cleared
                    // before reporting -1.
                    FileDeleteUtil.delete(unzipFolder);
                    return handleStatus(new Pair<>(-1, pluginBean));
                }
                // A failed download, or a successful one with no file, reports -3.
                return handleStatus(new Pair<>(-3, pluginBean));
            // 后台下载更新
            case 4:
                epth5FinishResult.succeed(4);
                // Success is recorded first and the download runs asynchronously, so the caller
                // goes on with the current local version while completionListener reports the
                // outcome later.
                downloadApplet(pluginBean);
                break;
            default:
                // Unknown codes reset the result rather than marking success or failure.
                epth5FinishResult.reset();
                break;
        }

        return epth5FinishResult;
    }

    /**
     * 判断是否可以继续走小程序
     */
    public boolean isTerminalStatus(int status) {
        // True exactly for the two update codes, 3 and 4, which is the Boolean prepareUpdate
        // emits.
        return status == 3 || status == 4;
    }

    /**
     * 首先需要判断服务器的错误
     */
    @NonNull
    public Observable<? extends IEpth5DetailBean> unwrapDetail(@NonNull Observable<? extends BaseData<? extends IEpth5DetailBean>> upstream) {
        // Exceptions thrown inside map end the stream with onError, so callers see a
        // ServerException instead of a detail.
        return upstream.map(baseData -> {
            BaseData.StatusBean statusBean = baseData.getStatus();
            // A missing status block is reported with code -1 and a localized server error text.
            if (statusBean == null) {
                throw new ServerException(-1, AppContext.get().getString(R.string.midevik_load_server_error));
            }
            int statusCode = statusBean.getCode();
            // Both 1 and 200 count as success codes; any other code is passed on with the server's
            // own text.
            if (statusCode != 1 && statusCode != 200) {
                throw new ServerException(statusCode, statusBean.getText());
            }
            // 当服务器正确时，返回服务器详情
            return baseData.getCustom();
        });
    }

    @NonNull
    public AppletPaths getPluginCache() {
        return pluginCache;
    }

    /**
     * 根据参数选择请求小程序详情的方式
     */
    @Nullable
    public Observable<BaseData<IEpth5DetailBean>> fetchDetail(boolean isRequestCache, Epth5Bean target) {
        // Both branches read epth5UriBean, so target must not be null.
        return isRequestCache ?
                EpthFetcher.fetchCached(target.epth5UriBean) : EpthFetcher.fetchLatest(target.epth5UriBean);
    }

    /**
     * 决策状态的判断
     */
    @NonNull
    public Observable<Integer> mapDetailToStatus(@NonNull Observable<? extends IEpth5DetailBean> upstream) {
        // Maps each detail to resolveUpdateAction on whatever thread the upstream emits on, which
        // can include deleting the plugin directory as a side effect.
        return upstream.map(new Function<IEpth5DetailBean, Integer>() {
            @Override
            public Integer apply(@NonNull IEpth5DetailBean epth5DetailBean) throws Exception {
                return resolveUpdateAction(epth5DetailBean);
            }
        });
    }

    /**
     * 判断是否可以走小程序
     */
    @NonNull
    public Observable<Boolean> mapStatusToResult(@NonNull Observable<Integer> upstream) {
        return upstream.map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(@NonNull Integer integer) throws Exception {
                return isTerminalStatus(integer);
            }
        });
    }

    /**
     * Receives the status code chosen for a detail, together with the detail itself, before
     * handleStatus acts on it.
     */
    public interface UpdateListener {
        void onUpdateState(Integer status, IEpth5DetailBean pluginDetailBean);
    }
}
