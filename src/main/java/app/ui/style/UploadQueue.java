package app.ui.style;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.DownloadCallback;
import f.t.a.c_2;
import f.t.a.g_2;
import f.t.a.i.l.b;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tasks are kept in a static list made on first use; entries are only ever added.
 */
public class UploadQueue {
    public static List<c_2> pendingTasks;
    public static void keepTask(c_2 task) {
        addTask(task);
    }

    /**
     * The builder takes folder before fileName, unlike this method's parameter order. The task
     * gets a listener that forwards each event to callback.
     */
    public static void enqueueUpload(String url, String fileName, String folder, boolean overwritable, Map<String, List<String>> headers, DownloadCallback callback) {
        c_2.a builder = new c_2.a(url, folder, fileName);
        builder.g(150);
        builder.h(overwritable);
        builder.f(headers);
        builder.b(true);
        builder.c(1);
        builder.m(false);
        c_2 task = builder.a();
        // Every listener method checks callback for null, so callback may be null; the task is
        // still stored in pendingTasks.
        task.m(new b() {
            @Override
            public void a(@NonNull c_2 task) {
                // The task is stored before callback.onTaskStart is called.
                keepTask(task);
                if (callback != null) {
                    callback.onTaskStart();
                }
            }

            @Override
            public void n(@NonNull c_2 task, @NonNull f.t.a.i.d.b info, boolean fromBreakpoint, @NonNull f.t.a.i.l.c.b.b_2 model) {
                if (callback != null) {
                    callback.onInfoReady(info.j());
                }
            }

            @Override
            public void j(@NonNull c_2 task, long currentOffset, @NonNull g_2 taskOffsetModel) {
                if (callback != null) {
                    callback.onProgress(currentOffset);
                }
            }

            // blockIndex and contentLength are not forwarded; onBlockProgress takes no arguments.
            @Override
            public void s(@NonNull c_2 task, int blockIndex, long contentLength, @NonNull g_2 blockInfo) {
                if (callback != null) {
                    callback.onBlockProgress();
                }
            }

            // blockIndex and the request headers are not forwarded to onConnectStart.
            @Override
            public void u(@NonNull c_2 task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
                if (callback != null) {
                    callback.onConnectStart();
                }
            }

            // The response code and headers are not forwarded to onConnectEnd.
            @Override
            public void q(@NonNull c_2 task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                if (callback != null) {
                    callback.onConnectEnd();
                }
            }

            @Override
            public void e(@NonNull c_2 task, int blockIndex, f.t.a.i.d.a info, @NonNull g_2 blockInfo) {
                if (callback != null) {
                    callback.onBlockEnd();
                }
            }

            // Only cause reaches the callback; realCause and taskSpeed are dropped.
            @Override
            public void c(@NonNull c_2 task, @NonNull f.t.a.i.e.a cause, @Nullable Exception realCause, @NonNull g_2 taskSpeed) {
                if (callback != null) {
                    callback.onTaskEnd(cause);
                }
            }
        });
    }
    /**
     * Creates the list on the first add.
     */
    public static void addTask(c_2 task) {
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        pendingTasks.add(task);
    }
}
