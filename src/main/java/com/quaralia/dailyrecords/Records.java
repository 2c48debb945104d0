package com.quaralia.dailyrecords;

import com.quaralia.core.application.FrmApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日常记录：record 先记在内存里，flush（应用退到后台时）按天追加到 files/dailyrecords/yyyyMMdd.log，
 * 只保留最近 maxFile 个文件。未开启时不记录。
 * 每次记录在内存中，应用退到后台时由 Application 调用 flush 写入。
 */
public final class Records {
    private static RecordsConfig config = new RecordsConfig.Builder().setOpenDailyRecords(false).build();
    private static final List<String> pending = new ArrayList<>();

    private Records() {
    }

    public static synchronized void init(RecordsConfig recordsConfig) {
        config = recordsConfig;
    }

    public static RecordsConfig getConfig() {
        return config;
    }

    public static synchronized void record(String tag, String message) {
        if (!config.isOpenDailyRecords()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        pending.add(time + " [" + tag + "] " + message);
    }

    public static synchronized void flush() {
        if (pending.isEmpty() || FrmApplication.instance == null) {
            return;
        }
        File directory = new File(FrmApplication.instance.getFilesDir(), "dailyrecords");
        if (!directory.exists() && !directory.mkdirs()) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(directory, day + ".log"), true)) {
            for (String line : pending) {
                writer.write(line);
                writer.write('\n');
            }
            pending.clear();
        } catch (IOException e) {
            return;
        }
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".log"));
        if (files != null && files.length > config.getMaxFile()) {
            Arrays.sort(files);
            for (int i = 0; i < files.length - config.getMaxFile(); i++) {
                files[i].delete();
            }
        }
    }
}
