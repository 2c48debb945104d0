/*
 * Persists events as one JSON line per event and reads them back for upload. The lines go into a
 * file inside the mini app's package directory, named after the app key. write appends a line
 * through saveLogToFile, and read parses every line with the shared GSON instance. That instance's
 * Map adapter keeps property and header values as raw JsonElement trees, so serializing the list
 * that was read reproduces the stored JSON. Here the file is only appended to; deleting it after
 * upload is left to the caller.
 */
package com.qihoo.miniapp.qdas;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.qihoo.miniapp.manager.MiniAppDownloadManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventUtils {

    public static final String TAG = "EventUtils";
    /**
     * Registered for raw Map, which is the declared type of Event.properties and Event.headers.
     * Each top-level entry is copied as its JsonElement, so nested objects and numbers are kept as
     * parsed trees rather than converted to Java values.
     */
    public static Gson GSON = new GsonBuilder().registerTypeAdapter(Map.class, new JsonDeserializer<HashMap>() {
        @Override
        public HashMap<String, Object> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            HashMap<String, Object> map = new HashMap<>();
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                map.put(entry.getKey(), entry.getValue());
            }
            return map;
        }
    }).create();


    /**
     * Static synchronized, so appends from every thread and every tracker run one at a time. Empty
     * content writes nothing. The directory comes from the download manager and the file name is
     * appKey.
     */
    public static synchronized void write(String content, String appId, String appKey) {
        if (!TextUtils.isEmpty(content)) {
            File logDir = MiniAppDownloadManager.getInstance().getMiniAppPkgPath(appId);
            String filename = appKey;
            saveLogToFile(logDir.getAbsolutePath(), filename, content);
        }
    }

    /**
     * Malformed JSON is not caught here; read() skips lines that fail to parse.
     */
    public static Event eventFromString(String event) {
        if (TextUtils.isEmpty(event)) {
            return null;
        }
        return GSON.fromJson(event, Event.class);
    }


    /**
     * 从文件中读取日志
     *
     * @return 返回日志内容
     */
    public static List<Event> read(String appId, String appKey) {
        String filename = appKey;
        List<Event> events = new ArrayList<>();
        File logDir = MiniAppDownloadManager.getInstance().getMiniAppPkgPath(appId);
        // This is the same path that write appends to and that MiniAppTracker deletes after a
        // successful upload.
        File file =new File(logDir.getAbsolutePath(),filename);
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            try {
                FileReader fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                String line;
                // Each line is one event. A blank line gives null from eventFromString and is
                // skipped. A line that fails to parse is logged and skipped, so one corrupt record
                // does not drop the others.
                while ((line = bufferedReader.readLine()) != null) {
                    Event event;
                    try {
                        event = eventFromString(line);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                    if (event != null) {
                        events.add(event);
                    }
                }
                bufferedReader.close();
            } catch (IOException e) {
                // An I/O error ends reading but keeps the events already parsed, so the caller
                // receives a partial list.
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return events;
    }

    /**
     * 保存日志到文件中
     *
     * @param ownerPkg 日志所在目录
     * @param filename 文件名
     * @param log 日志内容
     */

    public static void saveLogToFile(String ownerPkg, String filename, String log) {
        File file = null;
        FileWriter fw = null;
        BufferedWriter out = null;
        try {
            file = new File(ownerPkg, filename);
            // The second argument opens the file in append mode, so each call adds to the existing
            // file instead of replacing it.
            fw = new FileWriter(file, true);
            out = new BufferedWriter(fw);
            out.write(log);
            // The newline ends the record. read depends on Gson's compact output containing no
            // line breaks of its own, so one JSON object stays on one line.
            out.newLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
