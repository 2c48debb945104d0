/*
 * Builds the cover image for a mini-app share, then sends the share through the conversation
 * chooser. prepareShareImage runs three stages: it resolves a local file (a downloaded-image cache
 * keyed by the MD5 of the URL, a new download, or a file inside the mini-app package), falls back
 * to a WebView screenshot when no usable file exists, and then uploads the image through
 * BatchManager and writes the uploaded URL back into the MAShareInfo. A single shared instance
 * collects every subscription in one CompositeDisposable, and onDestroy clears it. Both start
 * methods open the chooser only when the pipeline yields true and the image URL is non-empty.
 */
package com.zallavo.im.miniapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.zallavo.im.miniapp.model.MAShareInfo;
import com.zallavo.im.model.chatmessage.MiniAppMessage;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.api.EConvType;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.manager.MiniAppDownloadManager;
import com.tencent.smtt.sdk.WebView;

import app.chat.forward.MiniAppShareChooser;
import app.choose2.ChooseOptionsFactory;
import app.common.FileCopier;
import app.feed.model.MediaItem;
import app.feed.model.TaskGroup;
import app.file.transfer.BatchManager;
import app.network2.HttpClientProvider;
import app.url.UrlUtils;
import app.hash.Md5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MiniAppShareManager {
    /**
     * Access-ordered (third argument true), so each get moves an entry to the end and
     * removeEldestEntry evicts the least recently used one once size passes 10. At most 10 entries
     * are kept. Keys are MD5 hashes of image URLs and values are absolute local paths. The map is
     * static and is accessed under its own lock.
     */
    public static final LinkedHashMap<String, String> cacheImgForUrl=new LinkedHashMap<String, String>(16, 0.75f, true){
        @Override
        public boolean removeEldestEntry(Map.Entry eldest) {
            if (size() > 10) {
                return true;
            }
            return false;
        }
    };
    /**
     * Created lazily by addDisposable and shared by every subscription this manager starts.
     */
    public CompositeDisposable mDisposable;

    public static class MiniAppShareManagerBuilder {
        /**
         * Created when the holder class is first loaded, which is on the first getInstance call.
         */
        public static MiniAppShareManager shareManager = new MiniAppShareManager();
    }

    public static MiniAppShareManager getInstance() {
        return MiniAppShareManagerBuilder.shareManager;
    }

    public void addDisposable(Disposable disposable) {
        // clear() in onDestroy does not dispose the composite, so the same instance keeps
        // accepting new disposables afterwards.
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }

    /**
     * 生成分享图片:
     * 1、图片URL有效+已经在缓存中则直接使用缓存的图片
     * 2、图片URL有效+没有缓存则下载图片并缓存
     * 3、图片URL不是有效地址时，使用小程序包内对应路径的图片
     * 4、以上都拿不到图片时，使用H5内容作为截屏
     * 最后上传图片并把上传后的地址设置到分享信息中
     */
    @SuppressLint("CheckResult")
    public Observable<Boolean> generateShareImage(MAContext context, MAShareInfo info) {
        // Returns the cold pipeline unchanged; nothing runs until the caller subscribes.
        return this.prepareShareImage(context,info);
    }

    /**
     * 直接走API 分享
     */
    @SuppressLint("CheckResult")
    public void startShareFromApi(final MAContext maContext, final MAShareInfo shareInfo, final MiniAppShareChooser.ShareCallback shareCallback){
        // The subscription goes into the shared composite so onDestroy can cancel a share still in
        // progress.
        addDisposable(prepareShareImage(maContext,shareInfo).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // At this point imageUrl holds the uploaded URL, or "" when every image step
                // failed, in which case no chooser is opened.
                if(aBoolean && !TextUtils.isEmpty(shareInfo.getImageUrl())){
                    shareToConversation(maContext.getContext(), shareInfo, shareCallback);
                }
            }
        }));
    }

    /**
     * 用户从右上角菜单栏选择分享
     */
    @SuppressLint("CheckResult")
    public void startShareFromMenu(final MAContext maContext, final MAShareInfo shareInfo, final MiniAppShareChooser.ShareCallback shareCallback){
        addDisposable(prepareShareImage(maContext,shareInfo).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // Same rule as the API path: true alone is not enough, because the pipeline emits
                // true even when the upload produced no URL.
                if(aBoolean && !TextUtils.isEmpty(shareInfo.getImageUrl())) {
                    shareToConversation(maContext.getContext(), shareInfo, shareCallback);
                }
            }
        }));
    }

    @SuppressLint("CheckResult")
    private Observable<Boolean> prepareShareImage(MAContext context, MAShareInfo shareInfo) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // An absolute URL is downloaded or taken from the cache; any other non-empty value
                // is treated as a path inside the mini-app package.
                if (UrlUtils.isValidUrl(shareInfo.getImageUrl())) {
                    //图片链接有效
                    final String imgUrlMd5 = Md5Util.stringMd5(shareInfo.getImageUrl());
                    String localImg;
                    // Locked because the download callback writes to the map from an OkHttp
                    // thread.
                    synchronized (cacheImgForUrl) {
                        localImg=cacheImgForUrl.get(imgUrlMd5);//内存换磁盘
                    }
                    //包含key并且存在本地文件
                    if (!TextUtils.isEmpty(localImg) && new File(localImg).exists()) {
                        emitter.onNext(localImg);
                        emitter.onComplete();
                        return;
                    } else {
                        //没有图片Cache，下载图片
                        Request request = new Request.Builder().url(shareInfo.getImageUrl()).build();
                         okhttp3.Call call = HttpClientProvider.client.newCall(request);
                        // enqueue is asynchronous, so subscribe returns at once and the emitter is
                        // completed later from the OkHttp callback thread.
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(okhttp3.Call call, IOException e) {
                                emitter.onNext("");
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                                // The file name is the current time in milliseconds, under the
                                // directory FileCopier.resolvePath gives.
                                File outL=new File(FileCopier.resolvePath(""+System.currentTimeMillis()));
                                ResponseBody body=response.body();
                                try {
                                    // The path is cached only for a 200 response whose body was
                                    // copied successfully.
                                    if(response.code()==200 &&body!=null&& FileCopier.copyToFile(body.byteStream(),outL)){
                                        synchronized (cacheImgForUrl) {
                                            cacheImgForUrl.put(imgUrlMd5,outL.getAbsolutePath());
                                        }
                                    }
                                } finally {
                                    response.close();
                                }
                                // The path is emitted even when the copy failed; the next stage
                                // finds a missing or empty file and uses a screenshot instead.
                                emitter.onNext(outL.getAbsolutePath());
                                emitter.onComplete();
                            }
                        });
                        return;
                    }
                } else {
                    if(TextUtils.isEmpty(shareInfo.getImageUrl())){
                        emitter.onNext("");
                        emitter.onComplete();
                    }else {
                        //使用小程序包内的绝对路径
                        File pkgDir = MiniAppDownloadManager.getInstance().getMiniAppPkgPath(shareInfo.getMiniAppId());
                        String pkgPath = pkgDir == null ? null : pkgDir.getAbsolutePath();
                        File outL=new File(pkgPath,shareInfo.getImageUrl());
                        // A canonical-path check turns away names such as "../x" that resolve
                        // outside the package folder; those emit "" and lead to the screenshot
                        // fallback.
                        if (isInsideFolder(new File(pkgPath == null ? "" : pkgPath), outL)) {
                            emitter.onNext(outL.getAbsolutePath());
                        } else {
                            emitter.onNext("");
                        }
                        emitter.onComplete();
                    }
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).flatMap(new Function<String, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(final String imageFilePath) throws Exception {
                return Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                        File imageFile = null;
                        if (!TextUtils.isEmpty(imageFilePath)) {
                            imageFile = new File(imageFilePath);
                        }
                        // An empty path, a non-file or a zero-length file all lead to a
                        // screenshot.
                        if (imageFile == null || !imageFile.isFile() || imageFile.length() <= 0) {
                            //没有可用的分享图，则使用网页截图
                            imageFile = generateScreenshot(context.getWrapper().getWebView());
                        }
                        emitter.onNext(imageFile);
                        emitter.onComplete();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread());
            }
        }).observeOn(Schedulers.io()).flatMap(new Function<File, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final File file) throws Exception {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        List<MediaItem> imageList = new ArrayList<>();
                        MediaItem cover = MediaItem.createImage(file.getAbsolutePath());

                        imageList.add(cover);
                        // The upload helper completes this emitter itself, whether the upload
                        // succeeds or fails.
                        uploadImage(imageList,context,emitter);
                    }
                });
            }
        }).flatMap(new Function<String, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(final String url) throws Exception {
                // This changes the caller's MAShareInfo in place and always emits true, even when
                // url is "" after a failed upload.
                shareInfo.setImageUrl(url);
                return Observable.just(true);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // A trailing separator is added so a sibling folder with a longer name does not match:
            // a base of "/a/pkg" becomes "/a/pkg/", and "/a/pkg2/x" is rejected. Failing to
            // resolve a canonical path counts as outside.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void uploadImage(List<MediaItem> imageList,final MAContext context, final ObservableEmitter<String> emitter){
        Disposable disposable = BatchManager.getInstance().startBatch(imageList)
                .subscribe(new Consumer<TaskGroup>() {
                    @Override
                    public void accept(TaskGroup group) throws Exception {
                        // The progress dialog is closed as soon as the batch reports a group.
                        context.closeProgressDialog();
                        // A group that is not fully done yields "" rather than a partial result.
                        if (!group.isAllDone()) {
                            emitter.onNext("");
                            emitter.onComplete();
                            return;
                        }

                        List<MediaItem> finishImages = group.getFinishedMedia();

                        if (finishImages.size()>0) {
                            // Only the cover of the first finished item is used as the uploaded
                            // image URL.
                            String url=finishImages.get(0).getCover();
                            emitter.onNext(url);
                        }else{
                            emitter.onNext("");
                        }
                        emitter.onComplete();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An upload error is turned into "" instead of being passed on, so the
                        // pipeline still reaches its final true.
                        emitter.onNext("");
                        emitter.onComplete();
                    }
                });
        addDisposable(disposable);
    }


    public void onDestroy() {
        // clear() disposes every collected subscription but leaves the composite usable, since the
        // shared instance outlives any one screen.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.clear();
        }
    }

    /**
     * Captures the top of the WebView, with height capped at 0.8 times the width: a
     * 1080-pixel-wide view 2000 pixels high yields 1080×864. The PNG goes to a new temp file. On
     * an exception the result may be null if the temp file could not be created, or an empty file
     * if drawing failed.
     */
    private File generateScreenshot(WebView view) {
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        File saveFile = null;
        try {
            saveFile = File.createTempFile("image", ".png");
            int width = view.getWidth();
            int height = (int) Math.min(width * 0.8, view.getHeight());
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

            if (bitmap != null) {
                fos = new FileOutputStream(saveFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                bitmap.recycle();
                return saveFile;
            } else {
                return saveFile;
            }
        } catch (Exception e) {
            return saveFile;
        }
    }


    private void shareToConversation(Context context, MAShareInfo info,MiniAppShareChooser.ShareCallback cb) {
        // Built like the configuration's share message, except that the logo, mini-app id and
        // extra come from the share info instead of the page context.
        MiniAppMessage message = new MiniAppMessage(EConvType.ECONV_TYPE_SINGLE,
                1L,
                info.getMiniAppId(),
                info.getMiniFId(),
                info.getMiniAppName(),
                info.getmALogoFidOrUrl(),
                info.getTitle(),
                info.getImageUrl(),
                info.getPath(),
                info.getExtra(),
                info.getPath());
        MiniAppShareChooser chooser = new MiniAppShareChooser(cb);
        chooser.setMessage(message);
        ChooseActivity.launchChoose(context, chooser, ChooseOptionsFactory.createEmpty());
    }


}
