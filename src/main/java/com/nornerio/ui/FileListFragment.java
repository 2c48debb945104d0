/*
 * A list of files and folders from which the user picks files and then passes them to a callback
 * held in a shared config. The config is looked up by the "config_key" intent extra, and the
 * FileLoader started on first view creation delivers directories to onDirectoryLoaded. That method
 * rebuilds the list rows, moves currentDir and tells the host to refresh its path title. Tapping a
 * selectable row toggles it in selectedFiles up to the config's maximum, and tapping any other row
 * asks the loader to open it. navigateUp walks currentDir back through its parents.
 */
package com.nornerio.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import file.chooser.ActivityCallbackWrapper;
import file.chooser.FileChooseListener;
import file.chooser.FileChooserConfig;
import file.chooser.loader.FileLoadListener;
import file.chooser.loader.FileLoader;
import app.filechooser.model.FileItem2;
import file.chooser.model.ListItem;
import file.chooser.ui.FileChooseAdapter;
import app.common.FileCopier;
import app.common.ObjectHolder;

import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends Fragment implements FileLoadListener {
    public TextView sizeTextView;
    public TextView sendButton;
    public FileLoader fileLoader;
    public FileItem2 currentDir;
    public List<ListItem> items = new ArrayList<>();
    public List<FileItem2> selectedFiles = new ArrayList<>();
    public FileChooseAdapter adapter;
    public RecyclerView recyclerView;
    public FileChooserConfig chooseConfig;
    public ActivityCallbackWrapper activityHelper;
    public FileChooseListener chooseCallback;

    /**
     * Builds the path from the directory's own name up to, but not including, the top directory,
     * each name followed by "/". For top T, child A and grandchild B, B gives "B/", then "A/B/",
     * and the loop stops on reaching T, so the result is "A/B/". The top itself shows a fixed
     * label, and no directory gives an empty string.
     */
    public String getCurrentPath() {
        FileItem2 dir = currentDir;
        if (dir == null) {
            return "";
        }
        if (dir.getParent() == null) {
            return getString(R.string.choose_file_list);
        }
        String str = "";
        while (dir != null) {
            str = dir.getName() + "/" + str;
            dir = dir.getParent();
            if (dir != null && dir.getParent() == null) {
                break;
            }
        }
        return str;
    }

    public interface PathListener {
        void onPathChanged();
    }

    public PathListener listener;

    public void setListener(PathListener listener) {
        this.listener = listener;
    }

    public View rootView;

    /**
     * Shows the summed size and count of selected files, and enables the send button only while at
     * least one file is selected.
     */
    public void updateSummary() {
        if (selectedFiles.size() == 0) {
            sizeTextView.setText(getString(R.string.file_choose_size,"0B"));
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
            long total = 0;
            for (int i = 0; i < selectedFiles.size(); i++) {
                total += selectedFiles.get(i).getSize();
            }
            sizeTextView.setText(getString(R.string.file_choose_size,FileCopier.formatSize(total, getContext())));
        }
        sendButton.setText(getString(R.string.file_choose_send, selectedFiles.size() + ""));
    }

    @Override
    public void onDirectoryLoaded(FileItem2 dir) {
        // Rows from the previous directory are dropped first, so a null directory or one with no
        // children leaves an empty list.
        items.clear();
        currentDir = dir;
        if (dir != null) {
            List<FileItem2> children = dir.getChildren();
            if (children != null && !children.isEmpty()) {
                for (FileItem2 file : children) {
                    items.add(new ListItem(file));
                }
            }
        }
        // The listener runs after currentDir is updated, so getCurrentPath already returns the new
        // path.
        if (null != listener) {
            listener.onPathChanged();
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and kept, so a second onCreateView returns the same view without
        // reloading the config or starting another loader.
        if (null == rootView) {
            String cfgKey = getActivity().getIntent().getStringExtra("config_key");
            if (!TextUtils.isEmpty(cfgKey)) {
                // The config stays in the holder until the activity finishes, so a recreated
                // activity finds it again. It stays null when the key is missing or empty.
                chooseConfig = (FileChooserConfig) ObjectHolder.getInstance().get(cfgKey);
            }
            if (null != chooseConfig) {
                chooseCallback = chooseConfig.getListener();
            }
            activityHelper = new ActivityCallbackWrapper((AbsBaseActivity) getActivity());
            rootView = inflater.inflate(R.layout.fragment_file_list, container, false);
            sizeTextView = (TextView) rootView.findViewById(R.id.tv_all_size);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_sd_card);
            sendButton = (TextView) rootView.findViewById(R.id.btn_send);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new FileChooseAdapter(items);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    FileItem2 item = items.get(position).getItem();
                    // view type 2 is a selectable file entry, others are opened
                    if (adapter.getItemViewType(position) == 2) {
                        if (!item.isSelected()) {
                            // The limit is checked only when adding, so unselecting is always
                            // allowed even after the limit has been reached.
                            if (selectedFiles.size() >= chooseConfig.getMaxCount()) {
                                Toast.makeText(getContext(), String.format(getString(R.string.choose_file_max_text), chooseConfig.getMaxCount()), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ((CheckBox) view.findViewById(R.id.cb_file)).setChecked(true);
                            item.setSelected(true);
                            // The contains checks keep selectedFiles free of duplicates even if
                            // the selected flag and the list get out of step.
                            if (!selectedFiles.contains(item)) {
                                selectedFiles.add(item);
                            }
                        } else {
                            ((CheckBox) view.findViewById(R.id.cb_file)).setChecked(false);
                            item.setSelected(false);
                            if (selectedFiles.contains(item)) {
                                selectedFiles.remove(item);
                            }
                        }
                        updateSummary();
                    } else {
                        // Opening goes through the loader, which was given this fragment as its
                        // load listener.
                        fileLoader.open(item);
                    }
                }
            });
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != chooseCallback) {
                        chooseCallback.onChooseFile(activityHelper, selectedFiles);
                    }
                }
            });
            updateSummary();
            // The summary is shown before loading starts, so the size and count read zero until a
            // file is picked.
            fileLoader = new FileLoader(this);
            fileLoader.start();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The config is removed only when the activity is really finishing, using the same intent
        // extra that was used to look it up.
        if (getActivity() != null && getActivity().isFinishing()) {
            ObjectHolder.getInstance().remove(getActivity().getIntent().getStringExtra("config_key"));
        }
    }

    /**
     * Going up reuses the parent already held by currentDir instead of loading it again, and
     * returns false at the top so the host can close.
     */
    public boolean navigateUp() {
        if (currentDir != null && currentDir.getParent() != null) {
            onDirectoryLoaded(currentDir.getParent());
            return true;
        } else {
            return false;
        }
    }
}
