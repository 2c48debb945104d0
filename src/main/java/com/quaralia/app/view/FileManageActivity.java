package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.file.FileDeleteUtil;
import app.common.storage.StorageUtils;

/**
 * 离线文件：the files downloaded into the app's download folder, newest first; a tap opens one, "search"
 * searches them.
 */
@Route(path = "/activity/filemanage")
public class FileManageActivity extends FrmBaseActivity {
    public final List<File> files = new ArrayList<>();

    public static void go(Context context) {
        Intent intent = new Intent(context, FileManageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setTitle(getString(R.string.offline_file));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        FileManageAdapter adapter = new FileManageAdapter(this, null, files);
        adapter.setOnItemClickListener((a, view, position) -> {
            if (!FileDeleteUtil.openFile(this, files.get(position))) {
                pageControl.toast(getString(R.string.file_manage_open_fail));
            }
        });
        list.setAdapter(adapter);
        setLayout(list);
        getNbViewHolder().nbRightTexts[0].setText(getString(R.string.search));
        getNbViewHolder().nbRightTexts[0].setVisibility(android.view.View.VISIBLE);
        loadFiles();
    }

    /** The bar's "search" opens the search of the downloaded files. */
    @Override
    public void onNbRight(android.view.View view, int index) {
        super.onNbRight(view, index);
        FileManageSearchActivity.go(this, false, new String[]{StorageUtils.getDefaultPath()}, true, true, 1);
    }

    /**
     * Collects the files under the download folder (its sub-folders included, unfinished ".temp"
     * downloads left out), the last modified first.
     */
    public void loadFiles() {
        files.clear();
        collect(new File(StorageUtils.getDefaultPath()));
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    }

    public void collect(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child);
            } else if (!child.getName().toLowerCase().endsWith(".temp")) {
                files.add(child);
            }
        }
    }
}
