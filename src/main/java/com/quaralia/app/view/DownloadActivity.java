/*
 * Shows one file download and the actions on it: start or resume, pause, open and forward. go
 * passes the download details as router extras. onCreate inflates the layout, registers for
 * EventBus events, puts the page in its start state, then creates and starts the presenter
 * registered as DownloadPresenter with this activity as its view. Events with code 4101 whose url
 * matches the launching intent pick one of three layouts: downloading with a progress bar,
 * finished with open and forward buttons, or stopped with only the restart button. Every button
 * just forwards to the presenter.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IDownload;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import shared.mobile.app.databinding.ActivityDownloadBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.SyncView;
import app.ui.style.ImManager;
import shared.mobile.image.loader.ImageLoaderHolder;
import app.event.AppEvent;
import app.common.util.NumberUtils;
import app.common.file.FileDeleteUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/download")
/**
 * 下载进度页
 */ public class DownloadActivity extends FrmBaseActivity implements SyncView {
    public IDownload.IPresenter presenter;
    public ActivityDownloadBinding binding;

    /**
     * Extra keys differ from parameter names: fileName goes under filename, authorization under
     * type, reDownload under reDownloaded and directOpen under openAfterComplete.
     */
    public static void go(Context context, String attachguid, String url, String fileName, String authorization, boolean reDownload, boolean directOpen, boolean defaultStart, String previewUrl) {
        PageRouter.getsInstance().build("/activity/download").withString("attachguid", attachguid).withString("url", url).withString("filename", fileName).withString("type", authorization).withBoolean("reDownloaded", reDownload).withBoolean("openAfterComplete", directOpen).withBoolean("defaultStart", defaultStart).withString("previewUrl", previewUrl).navigation(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDownloadBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        presenter = createPresenter();
        presenter.start();
    }

    public IDownload.IPresenter createPresenter() {
        return (IDownload.IPresenter) ModuleFactory.presenterFactory.createInstance("DownloadPresenter", pageControl, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent event) {
        // download progress event for the url this page was opened with
        if (4101 == event.code) {
            // A missing url in the event becomes an empty string before it is compared with the
            // url from the launching intent.
            String url = event.extras.get("url") == null ? "" : event.extras.get("url").toString();
            String intentUrl = getIntent().getStringExtra("url");
            if (TextUtils.equals(intentUrl, url)) {
                // A missing state reads as -1 and matches no branch. State 1 carries progress, 3
                // shows the finished layout, and 2 and 0 both show the stopped layout.
                int state = NumberUtils.toInt(event.extras.get("state"), -1);
                if (state == 1) {
                    // Missing sofar and total default to 0 and 1, so a progress event without them
                    // draws an empty bar instead of dividing by zero.
                    int sofItemVar = NumberUtils.toInt(event.extras.get("sofar"), 0);
                    int total = NumberUtils.toInt(event.extras.get("total"), 1);
                    String speed = event.extras.get("speed") == null ? "" : event.extras.get("speed").toString();
                    // The downloading layout is set on every progress event before the numbers, so
                    // a page in the stopped layout switches back as soon as progress arrives.
                    showSyncSuccess();
                    showProgress(sofItemVar, total, speed);
                } else if (state == 3) {
                    hideSync();

                } else if (state == 2 || state == 0) {
                    showSyncFailure();
                }
            }
        }
    }

    public void initView() {
        // Start state: no status text and only the restart button, labelled as start.
        binding.statusText.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.pauseButton.setVisibility(View.GONE);
        binding.openButton.setVisibility(View.GONE);
        binding.transpondButton.setVisibility(View.GONE);
        binding.restartButton.setVisibility(View.VISIBLE);
        binding.restartButton.setText(getString(R.string.download_start));
        // 重新下载
        binding.restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reStart();
            }
        });
        // 暂停
        binding.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pause();
            }
        });
        // 打开文件
        binding.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFile();
            }
        });
        // 转发
        binding.transpondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.transpondFile();
            }
        });
    }

    @Override
    public void showProgress(long sofar, long total, String speed) {
        // The float cast avoids integer division; e.g. sofar 512, total 2048 and a max of 100 give
        // 0.25 × 100 = 25. The same sofar/total text also labels the restart button through the
        // download_continue format, so a stopped download shows how far it got.
        binding.progressBar.setProgress((int) (sofar / (float) total * binding.progressBar.getMax()));
        binding.sizeView.setText(FileDeleteUtil.formatFileSize(total));
        String text = "(" + FileDeleteUtil.formatFileSize(sofar) + "/" + FileDeleteUtil.formatFileSize(total) + ")";
        binding.progressText.setText(text);
        binding.restartButton.setText(String.format(getString(R.string.download_continue), text));
    }

    @Override
    public void showSyncMessage(String fileName, String fileSize) {
        // An empty file name falls back to the generic title and the unknown label, and a file
        // size is shown only when given. An icon resource of 0 for the name falls back to the
        // default document icon.
        if (TextUtils.isEmpty(fileName)) {
            setTitle(getString(R.string.download_title));
            binding.fileNameView.setText(getString(R.string.unknown));
        } else {
            setTitle(fileName);
            binding.fileNameView.setText(fileName);
        }
        if (!TextUtils.isEmpty(fileSize)) {
            binding.sizeView.setText(fileSize);
        }
        int fileIconRes = FileDeleteUtil.getFileIconRes(fileName);
        if (fileIconRes == 0) {
            fileIconRes = R.mipmap.document_default;
        }
        ImageLoaderHolder.Companion.getLoader().loadImage(this, fileIconRes, binding.iconView, null, null);
    }

    @Override
    public void showSyncSuccess() {
        // Despite the name this is the downloading layout: status text, bar and pause button only.
        binding.statusText.setText(getString(R.string.download_downloading));
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.pauseButton.setVisibility(View.VISIBLE);
        binding.openButton.setVisibility(View.GONE);
        binding.transpondButton.setVisibility(View.GONE);
        binding.restartButton.setVisibility(View.GONE);

    }

    @Override
    public void hideSync() {
        // The bar is filled to its max before being hidden. The forward button is shown only when
        // ImManager's isCcim or isRongy is true; otherwise it keeps its earlier gone state.
        binding.progressBar.setProgress(binding.progressBar.getMax());
        binding.statusText.setText(getString(R.string.download_openremind));

        binding.progressText.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.pauseButton.setVisibility(View.GONE);
        binding.openButton.setVisibility(View.VISIBLE);
        if (ImManager.getInstance().isCcim() || ImManager.getInstance().isRongy()) {
            binding.transpondButton.setVisibility(View.VISIBLE);
        }
        binding.restartButton.setVisibility(View.GONE);

    }

    @Override
    public void showSyncFailure() {
        // Stopped layout: only the restart button stays, still carrying any progress text last
        // written by showProgress.
        binding.statusText.setText("");
        binding.progressText.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.pauseButton.setVisibility(View.GONE);
        binding.openButton.setVisibility(View.GONE);
        binding.transpondButton.setVisibility(View.GONE);
        binding.restartButton.setVisibility(View.VISIBLE);

    }
}
