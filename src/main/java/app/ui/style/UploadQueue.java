/*
 * Starts a single file transfer with okdownload and relays its events to a DownloadCallback.
 * enqueueUpload builds a DownloadTask for the URL, folder and file name, then enqueues it with a
 * listener. Each listener method forwards to the callback only when the callback is not null. When
 * a task starts, it is appended to the static pendingTasks list through keepTask and addTask. The
 * list is shared process-wide and is created on first use.
 */
package app.ui.style;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.DownloadCallback;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadQueue {
    /**
     * Null until the first task starts.
     */
    public static List<DownloadTask> pendingTasks;
    public static void keepTask(DownloadTask task) {
        addTask(task);
    }

    public static void enqueueUpload(String url, String fileName, String folder, boolean overwritable, Map<String, List<String>> headers, DownloadCallback callback) {
        DownloadTask.Builder builder = new DownloadTask.Builder(url, folder, fileName);
        // Progress callbacks come at most once per 150 ms.
        builder.setMinIntervalMillisCallbackProcess(150);
        // When not overwritable, a file the library already holds as completed is passed straight
        // to taskEnd instead of being fetched again.
        builder.setPassIfAlreadyCompleted(!overwritable);
        builder.setHeaderMapFields(headers);
        // Listener callbacks are posted to the UI thread.
        builder.setAutoCallbackToUIThread(true);
        // One connection, so the transfer runs as a single block.
        builder.setConnectionCount(1);
        builder.setWifiRequired(false);
        DownloadTask task = builder.build();
        task.enqueue(new DownloadListener4WithSpeed() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {
                keepTask(task);
                if (callback != null) {
                    callback.onTaskStart();
                }
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                if (callback != null) {
                    // Reports the total length known from the breakpoint info.
                    callback.onInfoReady(info.getTotalLength());
                }
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskOffsetModel) {
                if (callback != null) {
                    // currentOffset is the total bytes received so far, not the size of this step.
                    callback.onProgress(currentOffset);
                }
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long contentLength, @NonNull SpeedCalculator blockInfo) {
                if (callback != null) {
                    // Block, connect and blockEnd events reach the callback without their data.
                    callback.onBlockProgress();
                }
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
                if (callback != null) {
                    callback.onConnectStart();
                }
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                if (callback != null) {
                    callback.onConnectEnd();
                }
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockInfo) {
                if (callback != null) {
                    callback.onBlockEnd();
                }
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                if (callback != null) {
                    // Only the end cause is passed on; the underlying exception is dropped.
                    callback.onTaskEnd(cause);
                }
            }
        });
    }
    public static void addTask(DownloadTask task) {
        // The list is created on first use.
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        pendingTasks.add(task);
    }
}
