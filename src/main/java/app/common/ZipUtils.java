package app.common;

import android.os.RecoverySystem;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.platform.core.util.file.zip.UnzipListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip packages (applet packages) into a folder, reporting the progress in percent.
 * Entries that would land outside the folder are refused.
 */
public final class ZipUtils {

    private static final ZipUtils INSTANCE = new ZipUtils();

    private ZipUtils() {
    }

    public static ZipUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Unpacks zipPath into destDir.
     *
     * @param password a package password; encrypted packages are not supported, so a non-empty one
     *                 unpacks nothing
     * @param listener told the progress (0 to 100) after each entry, may be null
     * @return the number of entries unpacked; 0 when the package can't be read or an entry fails
     */
    public long unzip(String zipPath, String destDir, @Nullable String password,
                      @Nullable RecoverySystem.ProgressListener listener) {
        if (!TextUtils.isEmpty(password)) {
            AuthLogger.error("ZipUtils: encrypted package not supported " + zipPath);
            return 0;
        }
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return 0;
        }
        long count = 0;
        try (ZipFile zip = new ZipFile(zipPath)) {
            String root = dir.getCanonicalPath() + File.separator;
            int total = zip.size();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (InputStream in = zip.getInputStream(entry);
                         OutputStream os = new FileOutputStream(out)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                    }
                }
                count++;
                if (listener != null && total > 0) {
                    listener.onProgress((int) (count * 100 / total));
                }
            }
        } catch (IOException e) {
            AuthLogger.errorWithThrowable("ZipUtils unzip " + zipPath, e);
            return 0;
        }
        return count;
    }

    /**
     * Unpacks as above, telling the listener the progress (out of 100), then success when entries were unpacked,
     * else failure.
     */
    public long unzip(String zipPath, String destDir, @Nullable String password, UnzipListener listener) {
        long count = unzip(zipPath, destDir, password, progress -> listener.onProgress(progress, 100));
        if (count > 0) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
        return count;
    }
}
