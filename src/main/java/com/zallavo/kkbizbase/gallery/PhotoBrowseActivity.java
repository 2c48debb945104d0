/*
 * Full-screen image viewer that hosts PhotoBrowseFragment and passes it a PhotoBrowseInfo through
 * the "photoinfo" extra. A long press relayed by the fragment opens an action menu at once.
 * Meanwhile a background task decodes a QR code from the image and, when it finds text, appends a
 * QR item to the menu. Chosen items go to handleMenuAction. savedPath is the state these steps
 * share: the decode task writes it and the qrcode action reads it. Back presses are passed to the
 * fragment's exit animation.
 */
package com.zallavo.kkbizbase.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.model.CommonForwardUtils;
import com.zallavo.kkbizbase.model.ImageImpl;
import com.zallavo.kkbizbase.model.PhotoBrowseInfo;
import com.zallavo.view.dialog.aciondialog.ActionItem;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import app.image.ImageSaver;
import app.watermark.WaterMarkHelper;
import app.core2.InterceptorHolder;
import app.common.QrCodeUtil;
import app.dialog2.DialogUtils;
import app.ui.dialog.action.ActionAlertDialog;
import app.ui.dialog.action.ActionItemListener;
import app.media3.FrescoUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhotoBrowseActivity extends AbsBaseActivity {
    /**
     * Looked up from the layout in initView; onBackPressed dereferences it, so it must be set
     * before then.
     */
    public PhotoBrowseFragment fragment;

    /**
     * Text decoded from the image's QR code. showImageMenu overwrites it on an IO thread each time
     * the menu opens, and the "qrcode" action reads it.
     */
    public String savedPath;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the viewer can be launched from a context that is not an
     * Activity. The transition is switched off only when the caller is an Activity.
     */
    public static void startWithNewTask(Context context, @NonNull PhotoBrowseInfo info) {
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putExtra("photoinfo", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Same launch without the new-task flag; use startWithNewTask when the context is not an
     * Activity.
     */
    public static void start(Context context, @NonNull PhotoBrowseInfo info) {
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putExtra("photoinfo", info);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Dispatches on the tag strings that showImageMenu assigns; unknown tags do nothing.
     */
    public final void handleMenuAction(final ActionItem item, final ImageImpl imageImpl) {

        switch (item.getTag()) {
            case "save":
                //保存到本地
                Observable.just(imageImpl)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<ImageImpl, Boolean>() {
                            @Override
                            public Boolean apply(@NotNull ImageImpl imageImpl) throws Exception {
                                // The file is taken from the Fresco disk cache by web URL. If it
                                // is missing, the FileInputStream constructor throws, and the
                                // error consumer shows the failure snackbar.
                                File file = FrescoUtils2.getDiskCacheFile(imageImpl.getWebUrl());
                                //加水印
                                File savePath = ImageSaver.saveImage(file, "");
                                FileInputStream inputStream = new FileInputStream(file);
                                Bitmap bitmap;
                                try {
                                    bitmap = BitmapFactory.decodeStream(inputStream);
                                } finally {
                                    // Closes the stream even if decoding throws.
                                    inputStream.close();
                                }
                                boolean result = WaterMarkHelper.INSTANCE.saveWaterMarkedBitmap(bitmap, getApplicationContext(), savePath, imageImpl.getWatermark());
                                return result;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // The boolean from saveWaterMarkedBitmap picks which snackbar is
                                // shown.
                                if (aBoolean) {
                                    DialogUtils.showSnackbar(PhotoBrowseActivity.this, getString(R.string.save_succeed), true);
                                } else {
                                    DialogUtils.showSnackbar(PhotoBrowseActivity.this, getString(R.string.save_failure), false);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any exception thrown inside map ends up here as a save failure.
                                DialogUtils.showSnackbar(PhotoBrowseActivity.this, getString(R.string.save_failure), false);
                            }
                        });

                break;
            case "qrcode":
                //识别二维码
                if (InterceptorHolder.getInstance().hasInterceptor() && InterceptorHolder.getInstance().getInterceptor().intercept(this, 1, savedPath)) {
                    break;
                }
                // Otherwise the decoded text is routed to /act/qrResult under the "result_content"
                // key.
                Bundle params = new Bundle();
                params.putString("result_content", savedPath);
                ARouter.getInstance().build("/act/qrResult").with(params).navigation();
                break;
            case "forward":
                //转发
                CommonForwardUtils.startForward(this, imageImpl);
                break;
        }
    }

    /**
     * Builds the menu in two stages. The dialog is shown immediately with the items available now,
     * and the QR item is added later if decoding succeeds. For example, if the fid is non-empty
     * and saving is allowed, the dialog opens with [forward, save], and a QR item goes in at
     * position 2 once text is found.
     */
    @SuppressLint("CheckResult")
    public void showImageMenu(final ImageImpl imageImpl) {
        Resources res = getResources();
        final List<ActionItem> actionItemList = new ArrayList<>();
        if (!TextUtils.isEmpty(imageImpl.getFid())) {

            actionItemList.add(new ActionItem(res.getString(R.string.image_forward), "forward"));
        }
        // When the intent carries no info, the save option is still offered.
        PhotoBrowseInfo info = getIntent().getParcelableExtra("photoinfo");
        if (info == null || !info.hideImageLandKey()) {

            actionItemList.add(new ActionItem(res.getString(R.string.msg_image_save_to_phone), "save"));
        }
        final ActionAlertDialog actionDialog = new ActionAlertDialog(this, actionItemList);
        actionDialog.setListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem item) {
                handleMenuAction(item, imageImpl);
            }
        });
        actionDialog.show();
        // Looks for a file to decode in this order: a local path that exists, then the cached web
        // image, then the cached normal thumbnail. If neither cached file exists, getAbsolutePath
        // throws, and the silent error consumer means the QR item never appears.
        Observable.just(imageImpl)
                .subscribeOn(Schedulers.io())
                .map(new Function<ImageImpl, Boolean>() {
                    @Override
                    public Boolean apply(ImageImpl imageImpl) throws Exception {
                        String fileurl = imageImpl.getLocalPath();
                        if (TextUtils.isEmpty(fileurl) || !new File(fileurl).exists()) {
                            File file = FrescoUtils2.getDiskCacheFile(imageImpl.getWebUrl());

                            if (file == null) {
                                file = FrescoUtils2.getDiskCacheFile(imageImpl.getNomalThumbUrl());
                            }

                            fileurl = file.getAbsolutePath();
                        }

                        // Written on the IO thread; an empty or null result leaves the menu
                        // without the QR entry.
                        savedPath = QrCodeUtil.decodeQrCodeText(getApplication(), fileurl);

                        return !TextUtils.isEmpty(savedPath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            // Inserted at the position equal to actionItemList.size(). refresh
                            // redraws the dialog that is already showing.
                            actionDialog.addItem(actionItemList.size(), new ActionItem(PhotoBrowseActivity.this.getString(R.string.image_qr_code), "qrcode"));
                            actionDialog.refresh();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Decode failures are ignored on purpose, so the menu simply stays without the
                    // QR option.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public int getTitleLayoutResId() {
        return R.layout.title_not_user_skin_base;
    }

    /**
     * 初始化View
     */
    public final void initView() {
        // The fragment is declared in activity_photo_browse. Its long-press callback reopens the
        // menu for the image that was pressed.
        fragment = (PhotoBrowseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setImageLongClickListener(new PhotoBrowseFragment.ImageLongClickListener() {
            @Override
            public void onImageLongClick(int position, ImageImpl imageImpl) {
                showImageMenu(imageImpl);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The fragment finishes this activity, either at once or after the exit animation.
        fragment.finishWithAnim();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature and fullscreen flags are set before super.onCreate and
        // setContentView; Android requires window features to be requested before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.BLACK);
        setContentView(R.layout.activity_photo_browse);
        hideTitleBar();
        // Runs after setContentView, so the fragment from the layout can be found.
        initView();
    }
}
