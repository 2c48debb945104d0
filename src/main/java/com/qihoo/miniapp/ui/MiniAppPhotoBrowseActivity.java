/*
 * Full-screen image viewer that hosts MiniAppPhotoBrowseFragment from its layout. A long press on
 * an image opens a bottom-sheet dialog with a "save" entry. A background check may then insert a
 * "qrcode" entry when qrCodeResult is non-empty. Choosing save copies the disk-cached original
 * image to a new randomly named JPEG. Back is handed to the fragment's exit animation, and the
 * static starter passes a PhotoBrowseInfo under the "photoinfo" extra.
 */
package com.qihoo.miniapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.model.MiniAppConstant;
import com.qihoo.miniapp.model.image.ImageImpl;
import com.qihoo.miniapp.model.image.PhotoBrowseInfo;
import com.qihoo.miniapp.ui.widget.aciondialog.ActionItem;
import com.qihoo.miniapp.ui.widget.aciondialog.BottomSheetListActionDialog;
import com.qihoo.miniapp.ui.widget.aciondialog.ListActionListener;
import com.qihoo.miniapp.utils.ColorUtil;
import com.qihoo.miniapp.utils.FrescoUtils;
import com.qihoo.miniapp.utils.ImageUtil;
import com.qihoo.miniapp.utils.SkinHelper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 图片预览界面
 */
public class MiniAppPhotoBrowseActivity extends RxAppCompatActivity {
    public static final String TAG = "PhotoBrowseActivity";

    public MiniAppPhotoBrowseFragment fragment;
    public String qrCodeResult;

    /**
     * The no-title request and the fullscreen flag come before super.onCreate and setContentView,
     * because window features must be requested before content is set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        //状态栏黑底白字
        SkinHelper.setStatusBarColor(this, Color.BLACK, ColorUtil.isDarkColor(Color.BLACK));

        setContentView(R.layout.qh_ma_activity_photo_browse);
        initView();
    }

    private void preInitData() {
    }

    private void initView() {
        // The fragment is declared in the layout with id fragment, so it exists once
        // setContentView has run.
        fragment = (MiniAppPhotoBrowseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setImageLongClickListener(new MiniAppPhotoBrowseFragment.OnImageLongClickListener() {
            @Override
            public void onImageLongClick(int position, ImageImpl item) {
                showDialog(item);
            }
        });
    }

    /**
     * Suppressed because the Disposables returned by subscribe are not kept.
     */
    @SuppressLint("CheckResult")
    public void showDialog(final ImageImpl image) {
        Resources resources = getResources();

        List<ActionItem> actionItems = new ArrayList<>();

        actionItems.add(new ActionItem(resources.getString(R.string.qh_msg_image_save_to_phone), "save"));

        final BottomSheetListActionDialog dialog = new BottomSheetListActionDialog(this, actionItems);
        dialog.setListActionListener(new ListActionListener() {
            @Override
            public void onAcionItem(ActionItem item) {
                onActionClick(item, image);
            }

        });

        // The dialog opens at once with only "save"; the QR entry is added later, when the
        // background check completes.
        dialog.show();

        // The file lookup runs on the Schedulers.io() scheduler, and the result is handled on the
        // main thread.
        Observable.just(image)
                .subscribeOn(Schedulers.io()).map(new Function<ImageImpl, Boolean>() {
            @Override
            public Boolean apply(ImageImpl item) throws Exception {
                // A usable local path skips the cache lookup; otherwise the original URL's disk
                // cache is tried, then the thumbnail's.
                File file = null;
                String localPath = item.getLocalPath();
                if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
                    file = FrescoUtils.getFileFromDiskCache(item.getWebUrl());
                    if (file == null) {
                        // 原图缓存不存在时取缩略图缓存
                        file = FrescoUtils.getFileFromDiskCache(item.getNomalThumbUrl());
                    }

                    String path = file != null ? file.getAbsolutePath() : null;
                }

                // The emitted flag depends only on qrCodeResult, not on whether a file was found.
                boolean hasQrCode = !TextUtils.isEmpty(qrCodeResult);
                return hasQrCode;
            }


        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean hasQrCode) {
                if (hasQrCode) {
                    // Index 1 places the QR entry right after "save"; refresh redraws the open
                    // dialog.
                    dialog.addActionItem(1, new ActionItem(getString(R.string.qh_image_qr_code), "qrcode"));
                    dialog.refresh();
                }
            }

        }, new Consumer<Throwable>() {
            // Errors from the background check are ignored, and the dialog keeps its single entry.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }

        });


    }


    private void onActionClick(ActionItem item, final ImageImpl imageItem) {
        String tag = item.getTag();
        // Only the "save" tag has a branch here.
        switch (tag) {
            case "save":
                Observable.just(imageItem).flatMap(new Function<ImageImpl, ObservableSource<ImageImpl>>() {
                    @Override
                    public ObservableSource<ImageImpl> apply(ImageImpl item) throws Exception {
                        // Each save writes a new file, e.g. EXTERNAL_ROOT_PATH + "images/" + a
                        // random UUID + ".jpg", so earlier saves are not overwritten.
                        String str = MiniAppConstant.EXTERNAL_ROOT_PATH + "images/" + UUID.randomUUID().toString() + ".jpg";
                        // Saving reads only the cached original by web URL, not the local path or
                        // the thumbnail.
                        File file = FrescoUtils.getFileFromDiskCache(item.getWebUrl());
                        if (file != null && file.exists()) {
                            ImageUtil.saveImageToNewPath(MiniAppPhotoBrowseActivity.this.getApplicationContext(), file, new File(str));
                        } else {
                            // A missing cache file becomes an error, which the subscriber below
                            // turns into the failure toast.
                            return Observable.error(new IllegalArgumentException(" file is null"));
                        }

                        // Emitting the same item signals success to the main-thread subscriber.
                        return Observable.just(imageItem);
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ImageImpl>() {
                    @Override
                    public void accept(ImageImpl value) throws Exception {
                        Toast.makeText(MiniAppPhotoBrowseActivity.this, getString(R.string.qh_save_succeed), Toast.LENGTH_LONG).show();
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(MiniAppPhotoBrowseActivity.this, getString(R.string.qh_save_failure), Toast.LENGTH_LONG).show();
                    }

                });
                break;
        }
    }

    /**
     * 跳转至图片浏览Activity。如果传入的Context为Activity，则不使用跳转动画。
     *
     * @param context
     * @param info
     */
    public static void startToPhotoBrowseActivityWithoutNewTask(Context context, @NonNull PhotoBrowseInfo info) {
        Intent intent = new Intent(context, MiniAppPhotoBrowseActivity.class);
        intent.putExtra("photoinfo", info);
        context.startActivity(intent);
        // Turns off the transition animation when the caller is an Activity; any other Context
        // opens the viewer with the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so closing the screen is left to the fragment's
        // finishWithAnim.
        fragment.finishWithAnim();
    }

}
