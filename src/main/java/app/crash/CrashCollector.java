package app.crash;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.AppContext;

/**
 * 待上报的崩溃文件：Java 崩溃日志在 files/crash/java（由 CrashHandler 写入），Native 崩溃转储在 files/crash/native，
 * 启动时由 AppStartManager 上传后删除。
 */
public final class CrashCollector {
    private static final CrashCollector INSTANCE = new CrashCollector();

    private CrashCollector() {
    }

    public static CrashCollector getInstance() {
        return INSTANCE;
    }

    public List<File> getJavaCrashFiles() {
        return listFiles("java");
    }

    public List<File> getNativeCrashFiles() {
        return listFiles("native");
    }

    public File getCrashDir(String type) {
        return new File(new File(AppContext.getApplication().getFilesDir(), "crash"), type);
    }

    private List<File> listFiles(String type) {
        File[] files = getCrashDir(type).listFiles(File::isFile);
        List<File> list = new ArrayList<>();
        if (files != null) {
            list.addAll(Arrays.asList(files));
        }
        return list;
    }
}
