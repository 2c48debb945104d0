/*
 * Helpers that copy one stream into another and then close both, and that delete a directory tree
 * depth-first, optionally removing the directories as well.
 */
package com.zallavo.im.jsapi.cachewebviewlib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[512];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The nested finally closes out even if closing in throws, and both streams are closed
            // even when the copy itself fails.
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }


    /**
     * 删除指定文件夹下所有文件
     * @param path String 文件夹路径 如 c/fqf
     * @param deletePath boolean 删除path文件
     */
    public static void deleteDirs(String path, boolean deletePath) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        for (File tmp : file.listFiles()) {
            if (tmp.isDirectory()) {
                // The recursion passes deletePath down, so with false every nested directory is
                // emptied but left in place.
                deleteDirs(tmp.getAbsolutePath(), deletePath);
            } else {
                tmp.delete();
            }
        }

        if (deletePath) {
            file.delete();
        }
    }
}
