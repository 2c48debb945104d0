/*
 * Gathers crash files, log-writer files and the contents of an extra folder into one list of
 * absolute paths, then writes them as flat entries into a zip. createLogUploadFile chains these
 * steps: it takes the log folder from the file service, collects paths on the io scheduler, and
 * zips them into a timestamped file under tempupload named with the user's name and id.
 * collectFiles and zipFiles delegate to gatherLogPaths and writeZip.
 */
package app.logging2;

import androidx.annotation.NonNull;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.file.UserFileService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.common.FileCopier;
import app.common.IoUtil;
import app.common.LogWriter2;

import app.recall.StoragePaths;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import storage.FileAccess;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects recent crash/log files and packages them into zip archives.
 */
public class CrashLogZipper {

    /**
     * Collects crash files, log files and the files under the specified folder, limited to a number of files.
     *
     * @param rootPath directory to search, may be null
     * @param limit maximum number of files to include
     * @return array of absolute file paths
     */
    public static String[] collectFiles(String rootPath,int limit){
        return gatherLogPaths(rootPath,limit);
    }


    /**
     * Creates a zip file containing the given files.
     */
    public static void zipFiles(String[] files, String zipName, String outputPath) throws IOException {
        writeZip(files,zipName,outputPath);
    }


    /**
     * Order is crash files, then log-writer files, then files from path. Crash files are every
     * file in the crash log's directory whose name contains "crash", and limit does not cap them;
     * the other two sets pass through FileCopier.limitFiles. Later sets skip paths already added,
     * so a file present in two sets appears once.
     */
    @NonNull
    public static String[] gatherLogPaths(String path,int limit) {
        String crashPath= CrashHandler.getCrashLogPath();
        File crashFile=new File(crashPath);
        File parentFile=crashFile.getParentFile();
        List<File> files=new ArrayList<>();
        // listFiles is null when the directory is missing or unreadable, and the scan is then
        // skipped.
        if(parentFile!=null&&parentFile.listFiles()!=null){
            for(File file:parentFile.listFiles()){
                if(file.getName().contains("crash")){
                    files.add(file);
                }
            }
        }
        File[] loggers=FileCopier.limitFiles(limit, LogWriter2.listLogFiles());
        File[] files2 = new File[0];
        // A null or missing path leaves files2 empty.
        if(path!=null){
            File file = new File(path);
            if(file.exists()){
                files2=FileCopier.limitFiles(limit,file.listFiles());
            }
        }
        List<String> filess=new ArrayList<>();
        for(int i=0;i<files.size();i++){
            File file=files.get(i);
            if(file != null) {
                filess.add(file.getAbsolutePath());
            }
        }
        for(int i=0;i<loggers.length;i++){
            File file=loggers[i];
            if(file!= null && !filess.contains(file.getAbsolutePath())){
                filess.add(file.getAbsolutePath());
            }
        }
        for(int i=0;i<files2.length;i++){
            File file=files2[i];
            if(file!= null && !filess.contains(file.getAbsolutePath())){
                filess.add(file.getAbsolutePath());
            }
        }
        return filess.toArray(new String[0]);
    }

    /**
     * Produces an Observable that yields a zip file containing recent logs for upload.
     */
    @NonNull
    public static Observable<File> createLogUploadFile(final int limit) {
        // The mapping runs on the io scheduler after the log path is emitted.
        return KKClient.getService(UserFileService.class).getLogPath().observeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<String, File>() {
            @Override
            public File apply(@NonNull String s) throws Exception {
                // If an IOException occurs, any partial zip is deleted and null is returned. RxJava 2 map
                // turns a null result into an error.
                File logsZip = null;
                try {
                    KKUserInfo ui = KKClient.getService(UserService.class).getSelfUserInfo();
                    String[] logFiles = collectFiles(s,limit);
                    // Removes any existing tempupload entry before building the new zip path.
                    if(new File(StoragePaths.rootDir+"tempupload").exists()) {
                        new File(StoragePaths.rootDir+"tempupload").delete();
                    }
                    // Adds a second-resolution timestamp to the archive name.
                    String Stamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
                    logsZip = new File(StoragePaths.rootDir+"tempupload" + "/Android-" + ui.getmSName() + "-" + ui.getmUlUid() + "-" + Stamp + ".zip");
                    // Creates tempupload if needed, so that createNewFile and the FileOutputStream
                    // in writeZip can open the file.
                    logsZip.getParentFile().mkdirs();
                    logsZip.createNewFile();
                    zipFiles(logFiles, logsZip.getName(), logsZip.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    if (logsZip != null) {
                        logsZip.delete();
                        logsZip = null;
                    }
                }
                return logsZip;
            }
        });
    }


    public static void writeZip(String[] files, String zipName, String outputPath) throws IOException {

        BufferedInputStream origin = null;
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outputPath));
        ZipOutputStream zos = new ZipOutputStream(out);
        try {
        FileAccess.prepare(new File(outputPath));
        int bufferSize = 8 * 1024;
        byte[] buf = new byte[bufferSize];
        for (int i = 0; i < files.length; i++) {
            // Null paths and paths that are not regular files, such as directories or missing
            // files, are skipped.
            if (files[i] == null) {
                continue;
            }
            final File logFile = new File(files[i]);
            if (logFile.isFile()) {
                // Entries are named by file name only, without directories. ZipOutputStream throws
                // ZipException, an IOException, on a duplicate name.
                ZipEntry entry = new ZipEntry(logFile.getName());
                zos.putNextEntry(entry);
                long all = logFile.length();
                long has = 0;
                int count;
                origin = new BufferedInputStream(new FileInputStream(logFile));
                // Copies in 8 KiB chunks and stops at the first read after reaching the length
                // measured before copying. For example, a 20000-byte file is read as 8192, 8192
                // and 3616 bytes, then the loop stops.
                while ((count = origin.read(buf)) > 0 && has < all) {
                    has += count;
                    zos.write(buf, 0, count);
                }
                zos.closeEntry();
                IoUtil.closeQuietly(origin);
            }
        }
        zos.closeEntry();
        } finally {
            if (origin != null) {
                IoUtil.closeQuietly(origin);
            }
            IoUtil.closeQuietly(zos);
        }
    }

}
