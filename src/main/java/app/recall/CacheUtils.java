/*
 * Measures and clears the app's storage directories and the StoragePaths.rootDir tree, recursing
 * through subdirectories. A directory holding a direct child named .protected is never entered,
 * either for size or for deletion, and ensureProtectedDir creates that marker. Deletion also skips
 * subdirectories whose names appear in StoragePaths.getCachedPaths(). clearCacheAsync and
 * getCacheSize do their work on the io scheduler and deliver their single result on the Android
 * main thread.
 */
package app.recall;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public class CacheUtils {

    /**
     * 将文件大小格式化
     */
    public static String formatSize(double size) {
        return formatSizeValue(size);
    }

    /**
     * 清除APP所有缓存
     *
     */
    public static void clearAllCache(Context context) {
        clearAppCaches(context);
    }

    /**
     * 获得文件夹大小
     */
    public static long getDirSize(File file) {
        return calcDirSize(file);
    }


    /**
     * 检测某个文件夹是否应该被保护起来
     */
    public static synchronized boolean hasProtectFile(File cacheTempDir) {
        // Returns true only when the directory lists a child named exactly .protected. A null
        // directory, or one whose list returns null, gives false.
        if (cacheTempDir != null) {
            String[] list = cacheTempDir.list();
            if (list != null) {
                ArrayList<String> files = new ArrayList<>(Arrays.asList(list));
                return files.contains(".protected");
            }
        }
        return false;
    }


    /**
     * 清除APP所有缓存
     */
    public static void clearAppCaches(Context context) {
        // Each of the four app directories is handled on its own, so one that is null or protected
        // does not stop the others.
        deleteDirContents(context.getCacheDir());
        deleteDirContents(context.getFilesDir());

        deleteDirContents(context.getExternalCacheDir());
        deleteDirContents(context.getExternalFilesDir(null));
    }

    /**
     * 清空缓存
     */
    public static Observable<Boolean> clearCacheAsync(final Context context) {
        // Deletes the rootDir tree first, then the app directories, then emits true once. Errors
        // inside deleteDirContents are caught there, so true does not mean every file was removed.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        CacheUtils.deleteDirContents(new File(StoragePaths.rootDir));
                        CacheUtils.clearAllCache(context);
                        e.onNext(true);
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 创建需要保护文件的文件夹
     */
    public static synchronized void ensureProtectedDir(String dir) {
        // A new directory gets the marker only if mkdirs succeeded. An existing directory gets it
        // only when it is missing, so repeated calls leave a single marker.
        File file = new File(dir);
        if (!file.exists()) {
            if (file.mkdirs()) {
                createProtectFile(file);
            }
        } else {
            if (!hasProtectFile(file)) {
                createProtectFile(file);
            }
        }
    }

    /**
     * 创建一个保护文件的标识文件
     */
    public static synchronized boolean createProtectFile(File file) {
        // Returns false when the marker already exists, because createNewFile does not overwrite,
        // and also when creation fails with an IOException.
        String startMessage = "createProtectFile: start" + file;
        File file1 = new File(file, ".protected");
        try {
            String endMessage = "createProtectFile: end" + file;
            return file1.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            String errorMessage = "createProtectFile: err" + e.getMessage();
            return false;
        }
    }


    /**
     * 删除文件夹所有内容
     */
    public static void deleteDirContents(File filePath) {
        // A null path, a plain file or an unreadable directory makes listFiles fail or return
        // null. The resulting exception is caught and printed, and nothing is deleted.
        try {
            if (hasProtectFile(filePath)) return;
            File[] files = filePath.listFiles();
            for (int i = 0; i < files.length; i++) {
                //2:判断是否是文件
                if (!files[i].isDirectory()) {
                    //3:是文件,则删除该文件
                    files[i].delete();
                } else {
                    // Directories named in the cached-paths list are kept together with all their
                    // contents.
                    if (StoragePaths.getCachedPaths().contains(files[i].getName()))
                        continue;
                    deleteDirContents(files[i]);
                }
            }
            // This runs last because File.delete removes a directory only when it is empty. If any
            // child was skipped or failed to delete, this directory stays.
            filePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算文件夹大小
     */
    public static long calcDirSize(File filePath) {
        // Sums file lengths depth-first and, unlike deleteDirContents, also counts directories in
        // the cached-paths list. A null or unlistable path yields 0, and an exception partway
        // through returns the sum reached so far.
        long tem = 0;
        try {
            //受保护的文件夹不计算
            if (hasProtectFile(filePath)) return tem;
            File[] files = filePath.listFiles();
            for (int i = 0; i < files.length; i++) {
                //判断是否是文件
                if (!files[i].isDirectory()) {
                    //文件的大小迭代相加
                    tem += files[i].length();
                } else {
                    //递归调用继续查询
                    tem += calcDirSize(files[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tem;
    }

    /**
     * 将文件大小格式化
     */
    public static String formatSizeValue(double size) {
        // Divides by 1024 at each step and uses the first unit where the next unit up would be
        // below 1, rounding half up to two decimals. For example, 1536 gives 1.50KB, 5242880 gives
        // 5.00MB and 0 gives 0.00KB.
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString is used first so that BigDecimal sees the short decimal form, such
            // as 0.1, rather than its full binary expansion.
            return new BigDecimal(Double.toString(kiloByte))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(megaByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }

        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 获取App缓存大小
     */
    public static Observable<String> getCacheSizeText(Context context) {
        return getCacheSize(context).map(new Function<Long, String>() {
            @Override
            public String apply(Long aLong) throws Exception {
                return formatSize(aLong);
            }
        });
    }

    /**
     * 获取App缓存
     */
    public static Observable<Long> getCacheSize(final Context context) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                // Adds rootDir and the four app directories; an external directory that is null
                // adds 0.
                long totalSize = getDirSize(new File(StoragePaths.rootDir));
                totalSize += getDirSize(context.getCacheDir());
                totalSize += getDirSize(context.getFilesDir());

                totalSize += getDirSize(context.getExternalCacheDir());
                totalSize += getDirSize(context.getExternalFilesDir(null));
                e.onNext(totalSize);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
