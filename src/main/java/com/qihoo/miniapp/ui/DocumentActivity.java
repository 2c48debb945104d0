/*
 * Previews a local document inside a reader view provided by QbSdk. Callers start it through the
 * static openFile, which puts the path in the "filePath" extra. onCreate sets the QbSdk options,
 * starts kernel initialisation, inflates the layout and asks for storage permission. It then
 * creates the reader view in initListener before initData reads the extra and opens the file. The
 * reader asks about the file extension first and shows a toast when it refuses. On destroy the
 * reader is stopped and every file listed in readFile is deleted.
 */
package com.qihoo.miniapp.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件预览
 */
public class DocumentActivity extends AppCompatActivity {

    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    public TbsReaderView tbsReaderView;
    public FrameLayout layoutRoot;

    public String filePathExtra;

    /**
     * Callback handed to initX5Environment; neither method changes the activity's state.
     */
    public QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

        @Override
        public void onViewInitFinished(boolean arg0) {
            // x5内核初始化完成的回调
            String message = "initX5Environment onViewInitFinished is " + arg0;
        }

        @Override
        public void onCoreInitFinished() {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These QbSdk switches are set before initX5Environment so they are already in place when
        // initialisation begins.
        QbSdk.canGetAndroidId(false);
        QbSdk.canGetDeviceId(false);
        QbSdk.canGetSubscriberId(false);
        QbSdk.setDownloadWithoutWifi(true);

        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.qh_ma_activity_read_file);
        // The permission request does not wait for an answer; the layout is set up and the file
        // opened straight away.
        requestPermission();
        layoutRoot = findViewById(R.id.layout_root);
        // Must run before initData: openFile does nothing while tbsReaderView is still null.
        initListener();
        initData();
    }

    public void initData() {
        handleIntent();
        if (!TextUtils.isEmpty(filePathExtra)) {
            openFile(filePathExtra);
        }
    }

    public void initListener() {
        tbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });
        layoutRoot.addView(tbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        TbsReaderView.ReaderCallback m_readerCallback = new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args1,
                                         Object args2) {
            }
        };
    }

    public static void openFile(Context context, String filePath) {
        Intent intent = new Intent(context, DocumentActivity.class);
        // The "filePath" extra key must match the one handleIntent reads.
        intent.addFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    private void openFile(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", path);
        // The reader is given a temp directory named TbsReaderTemp under the external storage
        // root, next to the file path.
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "TbsReaderTemp");
        if (tbsReaderView != null) {
            try {
                // preOpen receives only the extension from getFileType, so a path without an
                // extension gets an empty type.
                if (tbsReaderView.preOpen(getFileType(path), false)) {
                    tbsReaderView.openFile(bundle);
                } else {

                    Toast.makeText(this, "插件初始化失败，或不支持该类型文件", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
            // Only files that were added to readFile are removed; the list is empty unless
            // something adds to it.
            deleteFile(readFile);
        }
    }

    /**
     * A null or empty list is a no-op; each delete runs in its own try block, so one failure does
     * not stop the rest.
     */
    private void deleteFile(List<File> file) {
        if (file == null || file.isEmpty()) {
            return;
        }
        for (int i = 0; i < file.size(); i++) {
            try {
                file.get(i).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text after the last dot: "/sdcard/a.b.pdf" gives "pdf", "notes" gives "" and
     * "a." gives "".
     */
    private String getFileType(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return "";
        }
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            return "";
        }
        return paramString.substring(i + 1);
    }

    private void handleIntent() {
        try {
            // If reading the extra throws, filePathExtra stays null and initData skips opening.
            filePathExtra = getIntent().getStringExtra("filePath");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<File> readFile = new ArrayList<>();

    private void requestPermission() {
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            // The check covers only write permission, but the request asks for both entries of
            // PERMISSON.
            ActivityCompat.requestPermissions(this, PERMISSON, REQUEST_EXTERNAL_STORAGE);
        }
    }


    public String[] PERMISSON = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
}
