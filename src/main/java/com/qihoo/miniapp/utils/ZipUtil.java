/*
 * Compresses and expands byte arrays with zlib deflate, and lists, extracts and builds zip
 * archives on disk. Extraction comes in a blocking form over a stream or path, and in an Rx form
 * over a ZipFile that emits one progress record per entry. Both forms send every entry name
 * through newFileInDir, which refuses paths that resolve outside the output folder, and make a
 * file's parent folders before writing it. zipFolder drives zipFiles, which walks a folder
 * recursively and writes one entry per file and a marker entry per empty folder.
 */
package com.qihoo.miniapp.utils;

import android.os.Build;

import com.qihoo.miniapp.utils.log.LogFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 文件压缩
 */
public final class ZipUtil {

    /**
     * 创建文件目录
     *
     * @param destinationZipFilePath 文件路径
     */
    public static void createDestDirectoryIfNecessary(String destinationZipFilePath) {
        // A path ending in the separator is taken as the folder itself. Otherwise the part after
        // the last separator is dropped, so /a/b/c.txt creates /a/b. A path with no separator
        // makes lastIndexOf return -1, and substring throws.
        File unzipDestinationDirectory;
        if (destinationZipFilePath.endsWith(File.separator)) {
            unzipDestinationDirectory = new File(destinationZipFilePath);
        } else {
            String fileName = destinationZipFilePath.substring(0, destinationZipFilePath.lastIndexOf(File.separator));
            unzipDestinationDirectory = new File(fileName);
        }
        if (!unzipDestinationDirectory.exists()) {
            unzipDestinationDirectory.mkdirs();
        }
    }

    /**
     * @param src raw
     * @return
     * @throws Exception
     */
    public static byte[] deCompress(byte[] src) throws Exception {
        // Expects zlib-wrapped deflate data, as enCompress writes it; malformed input makes read
        // throw. Output is read in 512-byte chunks until the stream reports its end.
        ByteArrayInputStream bis = new ByteArrayInputStream(src);
        InflaterInputStream iis = new InflaterInputStream(bis);//使用默认Inflater和默认缓冲区大小
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int len;
        while (true) {
            len = iis.read(buffer);
            if (len == -1) {
                break;
            }
            bos.write(buffer, 0, len);
        }
        bos.flush();
        return bos.toByteArray();
    }

    public static byte[] enCompress(byte[] src) throws IOException {
        LogFactory.e("ZipUtil.compress", "压缩前的数据长度：" + src.length);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DeflaterOutputStream dos = null;
        try {
            // Uses the best compression level, with src.length as the buffer size.
            // DeflaterOutputStream rejects a size of zero, so an empty array throws
            // IllegalArgumentException.
            dos = new DeflaterOutputStream(bos, new Deflater(Deflater.BEST_COMPRESSION), src.length);
            dos.write(src);
            dos.flush();
        } finally {
            if (dos != null) {
                // close finishes the deflate stream and writes its trailer, which flush alone does
                // not do. That is why the result is read only after this.
                dos.close();
            }
        }
        byte[] result = bos.toByteArray();
        LogFactory.e("ZipUtil.compress", "压缩后的数据长度：" + result.length);
        return result;
    }

    /**
     * zip包中存在的文件
     *
     * @param zipFile   zip文件路径
     * @param getDir    是否要zip包中的文件夹名
     * @param getFile   是否要zip包中的文件名
     * @return
     * @throws Exception
     */
    public static List<File> getFileList(String zipFile, boolean getDir, boolean getFile) throws Exception {
        // Only reads entry names: nothing is extracted, and the File objects are relative paths
        // from the archive, not locations on disk. Folder entries lose their trailing slash, so
        // img/ becomes img.
        List<File> resultFileList = new ArrayList<>();
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
            String name = ze.getName();
            if (ze.isDirectory()) {
                name = name.substring(0, name.length() - 1);
                File folder = new File(name);
                if (getDir == true)
                    resultFileList.add(folder);
            } else {
                File file = new File(name);
                if (getFile == true)
                    resultFileList.add(file);
            }
        }
        zis.close();
        return resultFileList;
    }

    /**
     * 解压zip文件
     *
     * @param inputStream 要解压的zip文件对象
     * @param outputDir   要解压到某个指定的目录下
     * @throws Exception
     */
    public static void unZipFolder(InputStream inputStream, String outputDir) throws Exception {
        ZipInputStream zis = new ZipInputStream(inputStream);
        ZipEntry ze;
        // Every entry goes through newFileInDir before anything is written. A file entry's parent
        // folders are created for it, as an archive need not hold directory entries for them.
        while ((ze = zis.getNextEntry()) != null) {
            String name = ze.getName();
            if (ze.isDirectory()) {
                // Folder entry names end with a slash, which is removed before the name is
                // resolved.
                name = name.substring(0, name.length() - 1);
                File folder = newFileInDir(outputDir, name);
                folder.mkdirs();
            } else {
                File file = newFileInDir(outputDir, name);
                createDestDirectoryIfNecessary(outputDir + File.separator + name);
                // createNewFile followed by FileOutputStream truncates any file already at that
                // path, so extracting again overwrites it.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // zis.read returns -1 at the end of the current entry, not of the archive, so each
                // file receives only its own bytes.
                while ((len = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                fos.close();
            }
        }
        // Closing the ZipInputStream also closes the stream that was passed in.
        zis.close();
    }

    public static void unZipFolder(String zipFilePath, String outputDir) throws Exception {
        // Opens the file and hands its stream to the stream version, which closes it when
        // extraction finishes normally.
        unZipFolder(new FileInputStream(zipFilePath), outputDir);
    }

    private static File newFileInDir(String outputDir, String name) throws IOException {
        File file = new File(outputDir + File.separator + name);
        // Canonical paths resolve .. and symbolic links. With outputDir /data/out, the name ../x
        // resolves to /data/x, outside the base, and throws IOException.
        String basePath = new File(outputDir + File.separator).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The prefix gets a trailing separator so that a sibling such as /data/outside does not
        // pass as being inside /data/out.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return file;
    }

    public static InputStream upZip(String zipPath, String fileName) throws Exception {
        ZipFile zipFile = new ZipFile(zipPath);
        // The ZipFile stays open, because the returned stream reads from it.
        ZipEntry zipEntry = zipFile.getEntry(fileName);
        InputStream in = zipFile.getInputStream(zipEntry);
        return in;
    }

    /**
     * 处理zip中的文件夹
     * @param dirName 原始目录名
     * @param outDir  输出目录名
     * @param outZip
     * @param except  不需要压缩到zip包中的文件
     * @throws Exception
     */
    public static void zipFiles(String dirName, String outDir, ZipOutputStream outZip, String except) throws Exception {
        if (outZip == null) return;//没有zip输出流，直接退出
        // dirName is the on-disk prefix and ends in a separator; outDir is the relative path that
        // becomes the entry name. For example, dirName /sd/ and outDir photos/a.jpg read
        // /sd/photos/a.jpg into the entry photos/a.jpg.
        File inFile = new File(dirName + outDir);
        if (inFile.isFile()) { //如果是个文件，直接添加到输出流，并在压缩zip中增加一个文件 $outDir
            ZipEntry ze = new ZipEntry(outDir);
            FileInputStream inputStream = new FileInputStream(inFile);
            outZip.putNextEntry(ze);
            int len;
            byte[] buffer = new byte[1024 * 4];
            while ((len = inputStream.read(buffer)) != -1) {
                outZip.write(buffer, 0, len);
            }
            inputStream.close();
            outZip.closeEntry();
        } else { //如果是目录，先判断目录是否为空
            // list returns null when the path is neither a file nor a readable folder, and the
            // length check then throws.
            String fileList[] = inFile.list();
            if (fileList.length <= 0) {
                outZip.putNextEntry((new ZipEntry(outDir + File.separator)));//新增一个文件夹的标记
                outZip.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                String name = outDir + File.separator + fileList[i];
                // except is matched against the full path with a case-insensitive string
                // comparison, so it skips only an entry spelled the same way. except must be
                // non-null once a folder has children.
                if (except.compareToIgnoreCase(dirName + name) != 0) { //如果不是需要排除的文件，就进行压缩
                    zipFiles(dirName, name, outZip, except);
                }
            }
        }
    }

    /**
     * 压缩文件夹
     * @param sourceDirName
     * @param zipFileName
     * @throws Exception
     */
    public static void zipFolder(String sourceDirName, String zipFileName) throws Exception {
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileName));
        File inFile = new File(sourceDirName);
        // Using the parent as dirName roots every entry at the folder's own name, so /sd/photos
        // yields entries under photos. The zip path is passed as except, which leaves the archive
        // out when it is written inside the folder being zipped, provided it is spelled as parent
        // plus separator plus relative path.
        zipFiles(inFile.getParent() + File.separator, inFile.getName(), outZip, zipFileName);
        // finish writes the central directory, and close then releases the file.
        outZip.finish();
        outZip.close();
    }

    /**
     * 解压进度信息
     */
    public static class UnZipInfo{
        /**
         * 文件个数
         */
        public int fileCount;
        /**
         * 当前解压文件的位置
         */
        public int currPosition;
        /**
         * 当前解压缩文件的名字
         */
        public String unZipName;
        /**
         * 当前解压缩文件的压缩后大小
         */
        public long unZipSize;

        /**
         * Built by the Rx unZipFolder once per entry. fileCount counts every entry in the archive,
         * folders included. currPosition counts from 1 after each entry is handled, so the last
         * record has currPosition equal to fileCount.
         */
        public UnZipInfo(int fileCount, int currPosition, String unZipName, long unZipSize) {
            this.fileCount = fileCount;
            this.currPosition = currPosition;
            this.unZipName = unZipName;
            this.unZipSize = unZipSize;
        }

        public int getFileCount() {
            return fileCount;
        }

        public void setFileCount(int fileCount) {
            this.fileCount = fileCount;
        }

        public int getCurrPosition() {
            return currPosition;
        }

        public void setCurrPosition(int currPosition) {
            this.currPosition = currPosition;
        }

        public String getUnZipName() {
            return unZipName;
        }

        public void setUnZipName(String unZipName) {
            this.unZipName = unZipName;
        }

        public long getUnZipSize() {
            return unZipSize;
        }

        public void setUnZipSize(long unZipSize) {
            this.unZipSize = unZipSize;
        }
    }

    /**
     * Per-entry and end-of-extraction callbacks, each carrying an UnZipInfo record.
     */
    public interface OnUnZipInfoListener{
        /**
         * 每次解压回调
         * @param unZipInfo
         */
        void onUnZip(UnZipInfo unZipInfo);
        /**
         * 结束解压回调
         * @param unZipInfo
         */
        void onCompleteUnZip(UnZipInfo unZipInfo);
    }
    /**
     * rx 解压文件
     * @param filePath
     * @param outDir
     * @return
     */
    public static Observable<UnZipInfo> unZipFolder(final File filePath, final String outDir) {
        // The work runs on subscription, on whatever thread subscribeOn picks, and an exception
        // thrown in subscribe reaches the subscriber as onError. Each entry is fully written
        // before its UnZipInfo is emitted, and onComplete follows once the ZipFile is closed.
        return Observable.create(new ObservableOnSubscribe<UnZipInfo>() {
            @Override
            public void subscribe(ObservableEmitter<UnZipInfo> e) throws Exception {
                final ZipFile zipFile;
                // From API 24 the ZipFile constructor accepts a charset, and GBK is used to decode
                // entry names. Older versions use the default constructor, which reads names as
                // UTF-8.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    zipFile = new ZipFile(filePath, Charset.forName("GBK"));
                } else {
                    zipFile = new ZipFile(filePath);
                }
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                ZipEntry entry;
                // size counts folder entries too, so the progress total includes them.
                int count = zipFile.size();
                int currCount = 0;
                String name;
                while (entries.hasMoreElements()) {
                    entry = entries.nextElement();
                    name = entry.getName();
                    if (!entry.isDirectory()) {
                        final File file = newFileInDir(outDir, name);
                        createDestDirectoryIfNecessary(outDir + File.separator + name);
                        file.createNewFile();
                        InputStream inputStream = zipFile.getInputStream(entry);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        int length;
                        byte[] buffer = new byte[1024];
                        while ((length = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, length);
                            fileOutputStream.flush();
                        }
                        inputStream.close();
                        fileOutputStream.close();
                    } else {
                        // Folder names drop their trailing slash, and the shortened name is what
                        // the emitted UnZipInfo carries.
                        name = name.substring(0, name.length() - 1);
                        File folder = newFileInDir(outDir, name);
                        folder.mkdirs();
                    }
                    currCount++;
                    // unZipSize is the entry's compressed size, not the number of bytes written.
                    e.onNext(new UnZipInfo(count, currCount, name, entry.getCompressedSize()));
                }
                zipFile.close();
                e.onComplete();
            }
        });
    }

}
