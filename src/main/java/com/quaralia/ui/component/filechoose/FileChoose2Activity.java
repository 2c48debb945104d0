package com.quaralia.ui.component.filechoose;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.nornerio.ui.FileChooseActivity;

import java.io.File;
import java.util.List;

import app.common.ObjectHolder;
import app.filechooser.model.FileItem2;
import file.chooser.FileChooserConfig;

/**
 * The file list page (FileChooseActivity) opened for a result: the chosen files come back to the
 * caller as the result's file Uris (data for one file, clip data for several), and the page closes.
 */
public class FileChoose2Activity extends FileChooseActivity {

    /**
     * Opens the file list for fragment's result.
     *
     * @param mode     1 lets several files be chosen (the list's own maximum), 0 one file
     * @param asResult the one caller passes true; the files always come back as the result
     */
    public static void X4(Fragment fragment, int mode, boolean asResult, int requestCode) {
        FileChooserConfig config = FileChooserConfig.builder()
                .setListener((activity, files) -> {
                    Activity page = activity.activityRef.get();
                    if (page == null || files == null || files.isEmpty()) {
                        return;
                    }
                    page.setResult(Activity.RESULT_OK, resultOf(files));
                    activity.finish();
                })
                .build();
        if (mode != 1) {
            config.maxCount = 1;
        }
        Intent intent = new Intent(fragment.requireContext(), FileChoose2Activity.class);
        intent.putExtra("config_key", ObjectHolder.getInstance().putAndGenerateKey(config));
        fragment.startActivityForResult(intent, requestCode);
    }

    static Intent resultOf(List<FileItem2> files) {
        Intent data = new Intent();
        Uri first = Uri.fromFile(new File(files.get(0).getPath()));
        data.setData(first);
        if (files.size() > 1) {
            ClipData clip = ClipData.newRawUri(null, first);
            for (int i = 1; i < files.size(); i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(new File(files.get(i).getPath()))));
            }
            data.setClipData(clip);
        }
        return data;
    }
}
