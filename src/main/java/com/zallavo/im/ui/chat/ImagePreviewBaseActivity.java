/*
 * Base screen for swiping through images, with on-demand downloads of originals and a progress
 * label. onCreate inflates the layout, binds the views, wraps the label in one ProgressBinder and
 * wires the pager; subclasses then fill images and notify the adapter. On each page change
 * refreshOriginalStatus rebinds that binder to the page's origin URL and decides whether to show
 * the download prompt. Tapping the label starts a prefetch. Progress callbacks update the label,
 * mark finished items and hide the label shortly after.
 */
package com.zallavo.im.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatfile.ImageItem;
import com.zallavo.kkbizbase.watermark.WaterMarkRelativeLayout;
import com.zallavo.view.kitActivity.NewBaseActivity;

import app.chat.message.ImagePagerAdapter;
import app.userinfo.view.progress.FileProgressManager;
import app.userinfo.view.progress.ProgressInfo;
import app.userinfo.view.progress.ProgressListener;
import app.helper.ImagePrefetcher;
import app.qrscan.QrScanner;
import app.common.FileCopier;
import app.common.QrCodeUtil;
import app.dialog2.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewBaseActivity extends NewBaseActivity {

    /**
     * Subclasses fill this list; the pager adapter is built from it in onCreate.
     */
    public List<ImageItem> images = new ArrayList<>();
    @BindView(R.id.wmRelativeLayout)
    public WaterMarkRelativeLayout waterMarkRelativeLayout;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.imageList)
    public ImageView imageList;

    public ImagePagerAdapter pagerAdapter;

    public ProgressBinder progressBinder;
    @BindView(R.id.tv_image_progress)
    public TextView tvImageProgress;

    /**
     * Created while the activity is constructed, so it posts to the main thread; it is used to
     * delay hiding the label.
     */
    public Handler handler = new Handler();

    /**
     * Hides the label first. It is shown again only for an origin, non-GIF image whose file is
     * missing and is not already downloading.
     */
    public void refreshOriginalStatus() {
        tvImageProgress.setVisibility(View.GONE);
        int currentIndex = viewPager.getCurrentItem();

        ImageItem item = images.get(currentIndex);

        if (!item.isOrigin()) {
            return;
        }
        if (item.isGif()) {
            return;
        }

        final String originUrl = item.getOriginImageUrl();
        // Rebinding happens even when the file exists, which points the binder's URL and the
        // label's tag at the current page so that callbacks for other pages are ignored.
        progressBinder.bindUrl(originUrl);

        if (item.isOrigiFileExists()) {
            tvImageProgress.setVisibility(View.GONE);
        } else {
            if (!FileProgressManager.getInstance().isLoading(originUrl)) {
                tvImageProgress.setVisibility(View.VISIBLE);
                tvImageProgress.setText(String.format(getResources().getString(R.string.download_original_image), FileCopier.formatSize(item.getSize(), this)));
            }
        }
    }

    /**
     * A download is needed only for an origin image that has no file yet and no download running,
     * so a second tap cannot start a duplicate.
     */
    public boolean needsOriginalDownload() {
        final ImageItem item = images.get(viewPager.getCurrentItem());
        if (!item.isOrigin()) {
            return false;
        }

        if (FileProgressManager.getInstance().isLoading(item.getOriginImageUrl())) {
            return false;
        }

        return !item.isOrigiFileExists();
    }


    /**
     * Accepts a path whenever QrCodeUtil.isQrCodeText does; the subclass uses this to decide
     * whether to offer its QR entry.
     */
    public boolean isValidImageFile(String imagePath) {
        return QrCodeUtil.isQrCodeText(imagePath);
    }

    public void openImageFile(String imagePath) {
        QrScanner.scanPath(this, imagePath);
    }

    /**
     * One listener is reused across pages: url holds the page bound most recently, and onProgress
     * ignores reports for any other path.
     */
    public class ProgressBinder implements ProgressListener {
        public String url;
        public TextView progressView;

        public ProgressBinder(TextView progressView) {
            this.progressView = progressView;
        }

        @Override
        public void onProgress(ProgressInfo info, String path) {

            if (!TextUtils.equals(url, path)) {
                return;
            }

            final String text = info.getPercentText();

            progressView.setText(text);

            // A finished download shows the done text, marks every item sharing that URL and
            // redraws the pages.
            if (info.isFinished()) {
                progressView.setText(R.string.download_original_image_done);
                // Marks the items whose origin URL finished.
                for (ImageItem image : images) {
                    if (TextUtils.equals(image.getOriginImageUrl(), path)) {
                        image.setOriginImageDownload(true);
                    }
                }
                final String finishedUrl = path;
                pagerAdapter.notifyDataSetChanged();
                // The one-second delay keeps the done text visible before the label is hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Hide only if the view still shows the download this binder was bound to.
                        final String currentTag = (String) progressView.getTag();
                        if (!TextUtils.equals(finishedUrl, currentTag)) {
                            return;
                        }

                        progressView.setVisibility(View.GONE);
                    }
                }, 1000);
            } else if (info.isFailed()) {
                // A failed download only posts a message; the label keeps its last text.
                DialogUtils.postMessageEvent(ImagePreviewBaseActivity.this, ImagePreviewBaseActivity.this.getResources().getString(R.string.chat_file_download_fail));
            }
        }

        @Override
        public String getPath() {
            // Returns the object's own toString text, not a file path.
            return toString();
        }

        public void bindUrl(String url) {
            this.url = url;
            // The tag lets the delayed hide check whether the label has since been bound to
            // another URL.
            progressView.setTag(url);
            FileProgressManager.getInstance().bindView(url, this);
        }
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public String getStatusBarColor() {
        return "#000000";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatimagepreview);

        ButterKnife.bind(this);

        // Must follow ButterKnife.bind, since tvImageProgress is still null before binding.
        progressBinder = new ProgressBinder(tvImageProgress);
        imageList.setVisibility(View.GONE);

        tvImageProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing starts when the image is not an origin, its file already exists or its
                // download is running.
                if (!needsOriginalDownload()) {
                    return;
                }

                ImageItem item = images.get(viewPager.getCurrentItem());
                ImagePrefetcher.prefetch(item.getOriginImageUrl(), item.getSize(), getApplication(), null);
            }
        });

        pagerAdapter = new ImagePagerAdapter(this, images);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the label for the image now shown.
                refreshOriginalStatus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

}
