/*
 * Picks the local path for a downloaded file from its name. It uses the SDK's file directory, or a
 * server-time subfolder when the name is already taken there. That choice is replaced by a path
 * under imclient/files on external storage whenever external storage is mounted.
 */
package chat.file.download;

import android.os.Environment;

import com.zallavo.sdk.wrapper.file.UserFile;

import app.common.Logger;
import app.recall.TimeUtils;

import java.io.File;

public class FileDownloadPathUtil {

    public static String buildLocalPath(String fileName) {
        // Keeps only the last path segment, so "a/b/c.txt" becomes "c.txt".
        fileName = baseName(fileName);
        long serverTimeSeconds = TimeUtils.getServerTimeSeconds();
        String localPath = UserFile.getInstance().getLocalFilePath() + fileName;
        if (new File(localPath).exists()) {
            // Example: if "report.pdf" exists, the path becomes the local dir plus the server
            // seconds, then a separator, then "report.pdf".
            localPath = UserFile.getInstance().getLocalFilePath() + serverTimeSeconds + File.separator + fileName;
        }
        try {
            // When mounted, this overrides the path chosen above without checking whether the file
            // already exists there.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File localDir = Environment.getExternalStorageDirectory();
                File appDir = new File(localDir, "imclient");
                File fileDir = new File(appDir, "files");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File localFile = new File(fileDir, fileName);
                localPath = localFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debugWithTag("FileDownloadPathUtil", e.getMessage());
        }
        return localPath;
    }

    private static String baseName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName).getName();
        // Dot names would point at a directory, so they are replaced by "_".
        if (".".equals(name) || "..".equals(name)) {
            return "_";
        }
        return name;
    }
}
