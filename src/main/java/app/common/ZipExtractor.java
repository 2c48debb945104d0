/*
 * Unpacks a zip archive into a directory as a cold Observable, so the work starts at subscription.
 * It emits one progress item per entry and completes after the archive is closed. Each entry's
 * target path is checked to stay inside the destination before anything is written.
 */
package app.common;

import io.reactivex.Observable;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipExtractor {

    /**
     * 解压缩一个文件
     *
     * @param zipFile   压缩文件
     * @param descDir   解压目录
     */
    public static Observable<ExtractProgress> extractZip(final File zipFile, final String descDir) {
        return Observable.create(new io.reactivex.ObservableOnSubscribe<ExtractProgress>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<ExtractProgress> emitter) throws Exception {
                ZipFile zip;
                // From Android N, entry names are decoded as GBK; older versions use the default
                // decoding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    zip = new ZipFile(zipFile, Charset.forName("GBK"));//防止中文目录，乱码
                } else {
                    zip = new ZipFile(zipFile);
                }
                try {
                int count = zip.size();
                int currentPos = 0;

                String name = null;
                Enumeration<?> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    name = entry.getName();
                    if (entry.isDirectory()) {
                        // Directory names end in a separator, which is cut off before resolving.
                        name = name.substring(0, name.length() - 1);
                        File f = resolveEntry(descDir, name);
                        f.mkdirs();
                    } else {
                        File f = resolveEntry(descDir, name);
                        // Parent folders are created first, since file entries may arrive before
                        // their directory entries or without them.
                        f.getParentFile().mkdirs();
                        f.createNewFile();
                        InputStream in = zip.getInputStream(entry);
                        try {
                        FileOutputStream out = new FileOutputStream(f);
                        try {
                        int len;
                        byte[] b = new byte[1024];
                        // Copies in 1 KB chunks. An exception during the copy closes both streams
                        // and the archive, then reaches onError.
                        while ((len = in.read(b)) != -1) {
                            out.write(b, 0, len);
                            out.flush();
                        }
                        } finally {
                            out.close();
                        }
                        } finally {
                            in.close();
                        }
                    }
                    // Counts directories too, so the last item has currentPos equal to count.
                    currentPos += 1;
                    emitter.onNext(new ExtractProgress(count, currentPos, name, entry.getCompressedSize()));
                }
                } finally {
                    zip.close();
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Canonical paths resolve ".." and links. A target equal to the base, or under the base plus a
     * separator, passes, and anything else throws. Example: base /data/out with name ../x gives
     * /data/x, which is rejected.
     */
    private static File resolveEntry(String baseDir, String name) throws IOException {
        String basePath = new File(baseDir + File.separator).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File target = new File(baseDir + File.separator + name);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    public static class ExtractProgress {
        public ExtractProgress(final int total, final int pos, String name, long completed) {

        }
    }
}
