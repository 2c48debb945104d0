/*
 * Builds storage paths from the FileService root by plain concatenation, so the root must end with
 * a separator: root "/r/" gives "/r/tmp/<uuid>.cnt". Every call needs FileServiceProvider
 * initialized.
 */
package app.file.transfer;

import java.util.UUID;

public class FilePaths {

    public static String newTempFileName() {
        return getTempDir() + UUID.randomUUID().toString() + ".cnt";
    }

    public static String getCacheDir() {
        return FileServiceProvider.getInstance().getFileService().getCacheDir();
    }

    public static String getRootPath() {
        return FileServiceProvider.getInstance().getFileService().getRootPath();
    }

    public static String getTempDir() {
        return getRootPath() + "tmp/";
    }

}
