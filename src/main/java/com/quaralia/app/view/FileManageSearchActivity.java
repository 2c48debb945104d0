/*
 * Searches one or more directory trees for files whose names contain the keyword, lists the
 * matches by modification time, and lets the user open, pick, send or delete them. onCreate reads
 * the pick mode, search paths and sort direction from the intent and binds the results list to the
 * adapter. Each onNbSearch clears both lists and calls startSearch, which scans on a TaskRunner
 * into fresh lists that are copied into results and allFiles when the task succeeds. A long press
 * hands the tapped position to ItemActionListener, and resolveUniqueName checks allFiles for name
 * clashes in a folder.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.pagerouter.annotation.Route;
import com.google.gson.JsonObject;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;

import app.lib.core.util.callback.TaskCallback;
import app.common.file.FileDeleteUtil;
import app.common.storage.StorageUtils;
import app.core.framework.config.task.TaskRunner;
import lib.mobile.ui.page.control.SearchNbBar;
import lib.core.ui.utils.ViewUtil;
import framework.core.ui.widget.dialog.DialogUtil;
import lib.shared.ui.widget.listener.ItemClickListener;
import framework.lib.widget.recycler.listener.OnItemLongClickListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 文件管理搜索页
 */
@Route(path = "/activity/filemanagersearch")
public class FileManageSearchActivity extends CommonSearchActivity implements OnItemLongClickListener2, ItemClickListener {

    /**
     * The same list object is handed to FileManageAdapter, so it is only changed in place, never
     * replaced, and adapter positions index straight into it.
     */
    public List<File> results = new ArrayList<>();
    /**
     * Filled by the last finished scan with every file found, matching or not; resolveUniqueName
     * reads it to spot a clash in a folder.
     */
    public List<File> allFiles = new ArrayList<>(); //全部文件
    /**
     * Read from the isSelect extra; decides whether a tap returns the file to the caller or opens
     * it.
     */
    public boolean selectMode = false; //选中文件模式
    public FileManageAdapter adapter;
    /**
     * Never null after onCreate, which falls back to the single default storage path when the
     * intent has no path array.
     */
    public String[] searchPaths; //多个搜索路径
    /**
     * Created on the first search and reused by every later one.
     */
    public TaskRunner taskRunner;
    /**
     * True sorts newest first; read from isDesc, which defaults to true when absent.
     */
    public boolean descending = true;
    public SearchNbBar titleBar;

    /**
     * 跳转页面
     *
     * @param isSelect       是否选择文件：true点击文件时返回选中的文件，false点击文件时查看文件
     * @param path           文件目录（可以传多个）
     * @param isDesc         排序标志
     */
    public static void go(Activity activity, boolean isSelect, String[] path, boolean isDesc, boolean currentRootDir, int requestCode) {
        // The common search extras come from CommonSearchActivity.buildIntent, and the page's own
        // flags are added on top; the chosen file comes back to activity under requestCode.
        Bundle bundle = CommonSearchActivity.buildIntent("downloadfile",currentRootDir).getExtras();
        PageRouter.getsInstance().build("/activity/filemanagersearch").withBundle(bundle).withBoolean("isSelect", isSelect).withStringArray("path", path).withBoolean("isDesc", isDesc).navigation(activity,requestCode);
    }

    /**
     * Scans each root in turn into the same two lists, so matches from several roots end up merged
     * before sorting.
     */
    public void scanSearchPaths(List<File> all, List<File> found) {
        for (String path : searchPaths) {
            scanDirectory(new File(path), all, found);
        }
    }

    /**
     * Walks pFile recursively and appends every file to all and the matches to found. Names match
     * by case-insensitive substring.
     */
    public void scanDirectory(File pFile, List<File> all, List<File> found) {
        // A missing path is skipped; listFiles also returns null for a plain file or on an I/O
        // error, which ends that branch quietly.
        if (pFile.exists()) {
            File[] files = pFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    String fileName = file.getName().toLowerCase();
                    // A file ending in .temp fails this test and falls to the else branch, where
                    // listFiles on a plain file returns null, so it lands in neither list.
                    if ((file.isFile()) && !fileName.endsWith(".temp")) {
                        all.add(file);
                        // Both sides are lowercased, so the keyword "Rep" matches
                        // "Annual_report.pdf".
                        if (fileName.contains(keyword.toLowerCase())) {
                            found.add(file);
                        }
                    } else if (!file.getAbsolutePath().contains(".thumnail")) {//文件缩略图目录
                        scanDirectory(new File(file.getAbsolutePath()), all, found);
                    }
                }
            }
        }
    }

    /**
     * Returns name plus suffix once no file in allFiles has that exact name in currentDirPath,
     * adding or raising a "(n)" counter on each clash and calling itself again until a pass finds
     * none. The folder is compared as a string with File.getParent, so currentDirPath must be in
     * that same form.
     */
    public String resolveUniqueName(String currentDirPath, String name, String suffix) {
        boolean needUpdate = false;
        int num = 1;
        for (File file : allFiles) {
            if (TextUtils.equals(currentDirPath, file.getParent()) && TextUtils.equals(name + suffix, file.getName())) {
                needUpdate = true;
                // Example: with a.txt and a(1).txt in the folder, "a" becomes "a(1)"; then "a(1)"
                // ends in "(1)", so it becomes "a(2)"; no file is called a(2).txt, so that name is
                // returned.
                if (name.contains("(") && name.contains(")")) {
                    int lastIndexOf = name.lastIndexOf("(");
                    String newNum = "(" + num + ")";
                    if (TextUtils.equals(newNum, name.substring(lastIndexOf))) {
                        name = name.substring(0, name.lastIndexOf("("));
                        num++;
                        name = name + "(" + num + ")";
                    } else {
                        name = name + newNum;
                    }
                } else {
                    name = name + "(" + num + ")";
                }

            }
        }
        if (needUpdate) {
            return resolveUniqueName(currentDirPath, name, suffix);
        }
        return name + suffix;
    }

    /**
     * 执行搜索任务
     */
    public void startSearch() {
        if (taskRunner == null) {
            taskRunner = new TaskRunner();
        }
        // The scan fills its own lists on the background thread; results and allFiles change only
        // on the main thread.
        final List<File> all = new ArrayList<>();
        final List<File> found = new ArrayList<>();
        taskRunner.execute(new Callable() {
            @Override
            public Object call() {
                scanSearchPaths(all, found);
                // The long difference in lastModified is mapped to -1, 0 or 1 rather than cast to
                // int, because a gap wider than the int range would change sign when cut down.
                // With descending true, a file changed at 11:00 sorts before one changed at 10:00.
                Collections.sort(found, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        long diff;
                        if (descending) {
                            diff = o2.lastModified() - o1.lastModified();
                        } else {
                            diff = o1.lastModified() - o2.lastModified();
                        }
                        if (diff == 0) {
                            return 0;
                        } else if (diff > 0) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
                // Nothing is passed back; the results live in the captured all and found lists.
                return null;
            }
        }, new TaskCallback() {
            @Override
            public void onSuccess(Object result) {
                // The scan's lists replace the shown ones, so each search shows its own matches.
                // The empty hint shows only when nothing matched.
                allFiles.clear();
                allFiles.addAll(all);
                results.clear();
                results.addAll(found);
                adapter.notifyDataSetChanged();
                if (results.isEmpty()) {
                    // With no matches the adapter is empty, so the status page shows the no-result
                    // image and text instead.
                    pageControl.getStatusPage().showStatus(R.mipmap.img_file_none_bg, getString(R.string.search_no_result));
                } else {
                    pageControl.getStatusPage().hideStatus();
                }

            }

            // A failed scan leaves the lists as onNbSearch cleared them and changes no status.
            @Override
            public void onFailed(Throwable e) {

            }
        });
    }



    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, final int position) {
        // Any tap on a result first stores the current keyword in the search history.
        searchHistory.save(this.keyword);
        if (selectMode) {
            Intent intent = new Intent();
            // In select mode the file goes back to the caller under resultData as {"path": its
            // absolute path}, the form the chat's file hook reads, and the page closes.
            JsonObject picked = new JsonObject();
            picked.addProperty("path", results.get(position).getAbsolutePath());
            intent.putExtra("resultData", picked.toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            //查看
            FileDeleteUtil.openFile(pageControl.getActivity(), results.get(position));
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
        // The three entries reach ItemActionListener as which 0, 1 and 2; it gets the position and
        // adapter so it can act on results.
        DialogUtil.showListDialog(pageControl.getContext(), "", true, new String[]
                {getString(R.string.myfile_open), getString(R.string.send), getString(R.string.delete)}, new ItemActionListener(this,position,adapter));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectMode = getIntent().getBooleanExtra("isSelect", false);
        searchPaths = getIntent().getStringArrayExtra("path");
        descending = getIntent().getBooleanExtra("isDesc", true);
        if (searchPaths == null) {
            searchPaths = new String[]{StorageUtils.getDefaultPath()};
        }
        // No extra list is given for the second argument; the adapter shows results, which is why
        // later clear and addAll calls need notifyDataSetChanged.
        adapter = new FileManageAdapter(this, null, results);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The navigation bar is expected to be a SearchNbBar; the cast fails otherwise.
        titleBar = (SearchNbBar) pageControl.getNbBar();
        ViewUtil.adjustView(titleBar.searchView, 13, 17);
    }

    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        // Both lists are cleared, and the page told, so no old match shows while the new scan runs.
        results.clear();
        allFiles.clear();
        adapter.notifyDataSetChanged();
        startSearch();
    }
}
