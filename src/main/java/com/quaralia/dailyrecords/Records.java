package com.quaralia.dailyrecords;

import com.google.gson.JsonObject;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.rxjava.bean.BaseData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.net.api.ApiRequests;
import app.net.observer.ApiObserver;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 日常记录：record 先记在内存里，flush（应用退到后台时）按天追加到 files/dailyrecords/yyyyMMdd.log，
 * 只保留最近 maxFile 个文件。未开启时不记录。upload（连上 Wi-Fi 时）把已结束各天的文件上传到 uploadUrl。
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

    /**
     * 在 io 线程上把已结束各天的文件（今天的还在追加，留下）以 multipart "file" 发到 uploadUrl 的 uploadpoint，
     * 后台接受后删除，失败的留到下次。
     */
    public static void upload() {
        if (FrmApplication.instance == null) {
            return;
        }
        Schedulers.io().scheduleDirect(() -> {
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log";
            File[] files = new File(FrmApplication.instance.getFilesDir(), "dailyrecords")
                    .listFiles((dir, name) -> name.endsWith(".log") && !name.equals(today));
            if (files == null || files.length == 0) {
                return;
            }
            String url = config.getUploadUrl();
            UploadService service = ApiRequests.getLocal(url.endsWith("/") ? url : url + "/", UploadService.class);
            if (service == null) {
                return;
            }
            for (File file : files) {
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                        RequestBody.create(MediaType.parse("text/plain"), file));
                service.upload(part).subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        file.delete();
                    }

                    @Override
                    public void onError(int code, String message, JsonObject info) {
                    }
                });
            }
        });
    }

    /** 日常记录上传，地址以 uploadpoint 结尾（HttpLogInterceptor 不记录它自己的失败） */
    interface UploadService {
        @Multipart
        @POST("uploadpoint")
        Observable<BaseData<JsonObject>> upload(@Part MultipartBody.Part file);
    }
}
