/*
 * Captures a screenshot of the top activity, either of its whole window or of its web view through
 * a DepartmentLoader, and writes it as a JPEG to external storage. It then registers the file with
 * the media store and reports the outcome through a callback, with an optional share sheet. All
 * state sits in public fields of one shared instance. initFromH5 sets the activity, window and web
 * view that the capture methods and the save step read. initFromAndroid only resets the flags and
 * the context. Each capture method stores mBitmap and then calls saveToSystemAlbum, which flashes
 * a white overlay, saves the file, and after 300 ms sends a ResultBean as JSON and shares the file
 * if requested.
 */
package com.quaralia.dzt.widget.screenshot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ec.core.bridge.ECWebView;
import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import app.common.AppContext;
import app.common.util.ActivityUtils;
import app.common.util.NumberUtils;
import app.common.util.ToastUtil;
import app.home2.RouteKeys;
import framework.base.module.feature.custom.ShareHelper;
import app.common.DepartmentLoader;
import app.image.callback2.ImageCallback;
import app.image.callback2.ImageCallbackAdapter;
import app.modules.ec.ui.web.toast.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

@Keep
public class ScreenShotApi {
    /**
     * Created lazily and shared, so every caller reconfigures the same fields and a new init
     * overwrites the state of a capture still in progress.
     */
    public static ScreenShotApi instance;
    /**
     * Last captured image; when it is null, saveToSystemAlbum stops after preparing the folder,
     * and no callback or share happens.
     */
    public Bitmap mBitmap;
    public String sharePath = "";
    public boolean isShare = false;
    /**
     * Set to true only after the JPEG stream is written and closed; both init methods reset it to
     * false.
     */
    public boolean saveResult = false;
    public Window mWindow;
    public Activity tAct;
    public ECWebView ecWebView;
    public EJSWebView ejsWebView;
    public Context mContext;
    /**
     * Compared with RouteKeys.defaultValue to choose the capture mode; if it is null,
     * captureScreenWebView throws.
     */
    public String isLong;
    public DepartmentLoader screenshot = null;
    public ProgressDialog progressDialog = null;
    public ApiCallback<JsonObject> callBack;

    /**
     * Synchronized, so two threads calling this at the same time cannot create two instances.
     */
    public static synchronized ScreenShotApi getInstance() {
        if (instance == null) {
            instance = new ScreenShotApi();
        }
        return instance;
    }

    // 获取屏幕宽度
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // 获取屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    // 获取statusBar的高度
    public static int getStatusHeight(Context context) {
        // Stays -1 if the reflective lookup or the resource resolution throws.
        int statusHeight = -1;
        try {
            // Reads the id of the internal status_bar_height dimension by reflection, then
            // resolves that id to pixels through the context's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object resourceInstance = clazz.newInstance();
            String strHeight = clazz.getField("status_bar_height").get(resourceInstance).toString();
            int height = NumberUtils.toInt(strHeight);
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public void captureScreenWindowWithStatusBar() {
        View view = mWindow.getDecorView();
        view.setDrawingCacheEnabled(true); // 开启cache.
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        // Crops the drawing cache to the display size; createBitmap throws if that size is larger
        // than the cached bitmap.
        Bitmap temBmp = Bitmap.createBitmap(cache, 0, 0, getScreenWidth(tAct), getScreenHeight(tAct));
        view.destroyDrawingCache();
        mBitmap = temBmp;
        saveToSystemAlbum();
    }

    public void captureScreenWindowWithOutStatusBar() {
        View view = mWindow.getDecorView();
        view.setDrawingCacheEnabled(true); // 开启cache.
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        Rect frame = new Rect();
        mWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is used as the status bar height; with a 1080x2340 display
        // and a top of 80, the crop starts at y=80 and is 1080x2260.
        int statusBarHeight = frame.top;
        // 注意这个是全屏的截屏. 我们需要的是不包含装饰布局的.
        cache =
                Bitmap.createBitmap(cache, 0, statusBarHeight, getScreenWidth(tAct),
                        getScreenHeight(tAct) - statusBarHeight);
        view.destroyDrawingCache();
        mBitmap = cache;
        saveToSystemAlbum();
    }

    public void captureScreenWebView() {
        // When isLong equals the default value, the capture runs without a dialog. Any other value
        // shows a toast and a progress dialog that cannot be cancelled, and makes the loader also
        // save to screenCache.jpg in the cache directory.
        if (isLong.equals(RouteKeys.defaultValue)) {
            // 滚动截屏（无进度条）
            WebView tempView = ecWebView == null ? ejsWebView : ecWebView;
            DepartmentLoader.Builder builder = new DepartmentLoader.Builder(mContext);
            builder.setTarget(tempView);
            builder.setCallback(new ImageCallbackAdapter() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, boolean fromCache) {
                    mBitmap = bitmap;
                    saveToSystemAlbum();
                    // Reads the screenshot field, which still points to this loader unless a later
                    // capture has reassigned it in the meantime.
                    screenshot.release();
                }
            });
            screenshot = builder.build();
            // If build returns null, nothing starts and nothing is saved.
            if (screenshot != null) {
                screenshot.start();
            }
        } else {
            // 滚动截屏（有进度条）
            ToastHelper.showToast(mContext, "正在处理，请稍等...");
            WebView tempView = ecWebView == null ? ejsWebView : ecWebView;

            DepartmentLoader.Builder builder = new DepartmentLoader.Builder(mContext);
            builder.setTarget(tempView);
            builder.setSaveEnabled(true);
            builder.setSavePath(new File(mContext.getCacheDir(), "screenCache.jpg").getAbsolutePath());
            builder.setCallback(new ImageCallback() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, boolean fromCache) {
                    mBitmap = bitmap;
                    screenshot.release();
                    // The dialog exists by now because it is created and shown before start is
                    // called.
                    progressDialog.dismiss();
                    saveToSystemAlbum();
                }

                @Override
                public void onError(int type, String description) {

                }

                @Override
                public void onStart() {

                }
            });
            screenshot = builder.build();
            progressDialog = new ProgressDialog(tAct, R.style.AlertDialogCustom);
            progressDialog.setMessage("正在截图，请稍等...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            if (screenshot != null) {
                screenshot.start();
            }
        }
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public boolean getSaveResult() {
        return saveResult;
    }

    public String getSharePath() {
        return sharePath;
    }

    /**
     * Call this before captureScreenWebView; it returns this so the calls can be chained.
     */
    public ScreenShotApi initFromH5(boolean share, String longType, Context context, ApiCallback<JsonObject> call) {
        saveResult = false;
        isShare = share;
        mContext = context;
        isLong = longType;

        tAct = EpointAppManager.getInstance().getTopActivity();
        mWindow = tAct.getWindow();
        View tView = mWindow.getDecorView();
        // Looks up the EJS web view by its id in the decor view; the result is null when the top
        // activity has no such view.
        ejsWebView = tView.findViewById(com.quaralia.app.R.id.wv);
        ecWebView = null;
        // Both web views are reassigned on every call, so neither keeps the view from an earlier
        // call.
        if (ejsWebView == null) {
            // Fallback for ECWebActivity: it casts the first fragment to ECWebFragment and the
            // first child of its web container to ECWebView, so a different type in either place
            // throws ClassCastException.
            if (tAct instanceof ECWebActivity) {
                ECWebFragment ecWebFragment = (ECWebFragment) ((ECWebActivity) tAct).getSupportFragmentManager().getFragments().get(
                        0);
                ViewGroup webContainer = ecWebFragment.getBinding().webContainer;
                ecWebView = (ECWebView) webContainer.getChildAt(0);
            }
        }
        callBack = call;
        return this;
    }

    /**
     * Leaves tAct, mWindow, the web views and callBack as an earlier initFromH5 set them, and the
     * capture and save methods read those fields.
     */
    public ScreenShotApi initFromAndroid(boolean share, Context context) {
        saveResult = false;
        isShare = share;
        mContext = context;
        return this;
    }

    public void saveToSystemAlbum() {
        // 动画效果
        captureOnePic();
        // Tries DCIM/Camera on external storage first. If that folder is missing and cannot be
        // created, it tries the app-named screenshot folder instead. Only a toast signals when
        // both attempts fail, and the write then goes on and fails.
        String savePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        File appDir = new File(savePath);
        if (!appDir.exists()) {
            boolean result = appDir.mkdirs();
            if (!result) {
                savePath = Environment.getExternalStorageDirectory().getPath() + "/"
                        + ActivityUtils.getAppDirName(AppContext.getContext()) + "/screenshot/";
                appDir = new File(savePath);
                if (!appDir.exists()) {
                    result = appDir.mkdirs();
                    if (!result) {
                        ToastUtil.showToast(mContext.getString(com.quaralia.app.R.string.file_create_fail));
                    }
                }
            }
        }
        // The file name is fixed, so each save replaces the previous screenshot in the same
        // folder.
        String fileName = "exampleoa.jpg";
        File file = new File(appDir, fileName);
        if (mBitmap != null) {
            try {
                // Drawing onto a white ARGB_8888 canvas turns transparent pixels white, because
                // JPEG has no alpha channel.
                Bitmap bmp = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(mBitmap, 0, 0, null);

                FileOutputStream fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // Set before the media-store step, so a failure there still counts as saved and
                // only shows a toast.
                saveResult = true;
                try {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    // Adds a media-store row for the file path, then broadcasts a scan request for
                    // the same file.
                    Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                    // 最后通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {
                    ToastHelper.showToast(mContext, mContext.getString(com.quaralia.app.R.string.file_create_fail));
                }
            } catch (IOException e) {
                ToastHelper.showToast(mContext, mContext.getString(com.quaralia.app.R.string.file_create_fail));
            }

            // Set even when writing failed, so the callback carries a path in both cases.
            sharePath = file.getAbsolutePath();

            // The 300 ms delay equals how long the overlay from captureOnePic stays up; reporting
            // and sharing happen only after it.
            mWindow.getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 初始化回调参数
                    if (null != callBack) {
                        ResultBean resultBean = new ResultBean();
                        // Code "1" means the file was saved and code "0" means it was not.
                        if (saveResult) {
                            resultBean.code = "1";
                            resultBean.msg = "保存成功!";
                            resultBean.path = sharePath;
                        } else {
                            resultBean.code = "0";
                            resultBean.msg = "保存失败!";
                            resultBean.path = sharePath;
                        }
                        // Gson turns the three public fields into a JSON object with code, msg and
                        // path.
                        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(resultBean, ResultBean.class);
                        callBack.onResponse(jsonObject);
                    }
                    // 执行分享操作
                    if (isShare && saveResult) {
                        ShareHelper mShareHelper = ShareHelper.getInstance();
                        mShareHelper.share("", "", "", sharePath, true, mContext);
                        mShareHelper.show();
                    }
                }
            }, 300);
        }
    }

    /**
     * Adds a full-screen white layout over the activity and removes it 300 ms later; the bitmap
     * was captured before this runs, so the overlay never shows in the saved image.
     */
    private void captureOnePic() {
        final RelativeLayout relativeLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(lp);
        relativeLayout.setBackgroundColor(Color.WHITE);
        tAct.addContentView(relativeLayout, lp);
        // The parent is the container that addContentView attached the layout to, and the removal
        // is posted on that container.
        final ViewGroup parent = (ViewGroup) relativeLayout.getParent();
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(relativeLayout);
            }
        }, 300);
    }

    @Keep
    public static class ResultBean implements Serializable {
        public String code = "";
        public String msg = "";
        public String path = "";
    }
}
