/*
 * Central store and dispatcher of file transfer progress, keyed by local file path. Progress
 * arrives from the file service subscription in the constructor, from postProgress and from
 * postStatus. The post methods move off-main-thread calls onto the main looper through the
 * handler. updateProgress keeps a ProgressInfo per path in a soft-valued map with status 3.
 * applyStatus removes it and sends status 1 or 0. Every change ends in refreshProgress, which
 * passes it to all listeners in ProgressListenerRegistry. A view calls bindView to register and to
 * replay the current state.
 */
package app.userinfo.view.progress;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.cache.SoftValueMap;
import app.common.AuthLogger;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;
import com.zallavo.sdk.wrapper.file.UserFileService;
import io.reactivex.functions.Consumer;


/**
 * 这个类统一维护进度并分发、只做应答层，接受业务层进度
 */
public class FileProgressManager {
    /**
     * Values are soft references, so an entry may be gone under memory pressure and a lookup then
     * behaves as if no transfer were tracked.
     */
    public SoftValueMap<String, ProgressInfo> progressMap = new SoftValueMap<>();
    public static FileProgressManager instance = new FileProgressManager();
    public ProgressListenerRegistry listeners = ProgressListenerRegistry.getInstance();

    public static FileProgressManager getInstance() {
        return instance;
    }

    @SuppressLint("CheckResult")
    public FileProgressManager() {
        // Subscribes once for the process lifetime, since the manager is a static singleton;
        // errors are swallowed.
        KKClient.getService(UserFileService.class)
                .observerFileLoadChange()
                .subscribe(new Consumer<FileLoadHolder>() {
                    @Override
                    public void accept(FileLoadHolder loadHolder) {
                        if (loadHolder.isProgress()) {
                            AuthLogger.debugWithTag("FileProgressManager", "FileProgressManager observerFileLoadChange 52");
                            updateProgress(loadHolder.getsLocalPath(), loadHolder.getMaxLen(), loadHolder.getuProgress());
                        }
                        // A result code of 1 or 0 is stored as the status, finished or failed. An
                        // existing entry is updated but stays in the map. A missing one is built
                        // from the holder's sizes and is not stored.
                        if (loadHolder.getRet() == 1 || loadHolder.getRet() == 0) {
                            AuthLogger.debugWithTag("FileProgressManager", "FileProgressManager observerFileLoadChange 58");
                            ProgressInfo progressInfo = getProgressInfo(loadHolder.getsLocalPath());
                            if (progressInfo == null) {
                                progressInfo = new ProgressInfo(loadHolder.getMaxLen(), loadHolder.getuProgress());
                            }
                            progressInfo.setErrCode(loadHolder.getuErrCode());
                            progressInfo.setStatus(loadHolder.getRet());
                            progressInfo.setErrMsg(loadHolder.getErrMsg());
                            refreshProgress(progressInfo, loadHolder.getsLocalPath());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public void bindView(String path, ProgressListener listener) {
        // Listeners are keyed by their own path, and an existing listener with that path is kept
        // rather than replaced.
        if (!listeners.containsKey(listener.getPath())) {
            listeners.put(listener.getPath(), listener);
        }
        ProgressInfo progressInfo = getProgressInfo(path);
        if (progressInfo != null) {
            // The special-error check is only logged; errCode is then reset to 0 before the stored
            // state is replayed to this listener alone.
            boolean executable = progressInfo.isSpecialError();
            AuthLogger.debugWithTag("FileProgressManager", "bindProgessView executable=" + executable);
            progressInfo.setErrCode(0);
            listener.onProgress(progressInfo, path);
        }
    }

    public void clearAll() {
        progressMap.clear();
    }

    public void applyStatus(String path, boolean failed) {
        // The entry is removed, so isLoading returns false afterwards; with no entry a 0/0 info is
        // sent, so listeners still learn the final status.
        ProgressInfo progressInfo = removeProgressInfo(path);
        if (null == progressInfo) {
            progressInfo = new ProgressInfo(0, 0);
        }
        progressInfo.setStatus(failed ? 0 : 1);
        refreshProgress(progressInfo, path);
    }

    public void notifyProgress(ProgressInfo progressInfo, String path) {
        AuthLogger.debugWithTag("FileProgressManager", "fileProgressChanges");
        listeners.dispatchProgress(progressInfo, path);
    }

    public ProgressInfo getProgressInfo(String path) {
        return progressMap.get(path);
    }

    /**
     * Loading means an entry exists whose status is neither finished (1) nor failed (0); a missing
     * entry, including one cleared by soft-reference collection, counts as not loading.
     */
    public boolean isLoading(String path) {
        ProgressInfo info = getProgressInfo(path);
        if (info == null) {
            return false;
        }
        return !info.isDone();
    }

    public void postStatus(String path, boolean failed) {
        // On the main thread the status is applied at once. From another thread it goes to the
        // handler as a message: path in obj, and arg1 1 for failed, 0 for success.
        boolean main = Looper.myLooper() == Looper.getMainLooper();
        if (main) {
            applyStatus(path, failed);
        } else {
            Message message = Message.obtain();
            message.what = Type.status;
            message.obj = path;
            message.arg1 = failed ? 1 : 0;
            handler.sendMessage(message);
        }
    }

    public void postProgress(String path, int max, int progress) {
        // Same thread rule as postStatus: max travels in arg1 and progress in arg2, and
        // handleMessage unpacks them in that order.
        boolean main = Looper.myLooper() == Looper.getMainLooper();
        if (main) {
            updateProgress(path, max, progress);
        } else {
            Message message = Message.obtain();
            message.what = Type.progress;
            message.obj = path;
            message.arg1 = max;
            message.arg2 = progress;
            handler.sendMessage(message);
        }
    }

    public ProgressInfo removeProgressInfo(String path) {
        return progressMap.remove(path);
    }

    public void refreshProgress(ProgressInfo progressInfo, String key) {
        AuthLogger.debugWithTag("FileProgressManager", "updateProgress 118 进度" + progressInfo.getPercentText());
        AuthLogger.infoArray("ProgressViewHolder", "刷新进度 path =" + key + " 进度=" + progressInfo.getPercentText());
        notifyProgress(progressInfo, key);
    }

    /**
     * The first update for a path stores a new entry; later ones overwrite progress and total in
     * place, so listeners holding the object see the new values.
     */
    public void updateProgress(String path, int max, int progress) {
        ProgressInfo progressInfo = getProgressInfo(path);
        if (progressInfo == null) {
            progressInfo = new ProgressInfo(max, progress);
            progressMap.put(path, progressInfo);
        } else {
            progressInfo.setProgress(progress);
            progressInfo.setTotal(max);
        }
        boolean executable = progressInfo.isSpecialError();
        AuthLogger.debugWithTag("FileProgressManager", "updateProgress 78 executable=" + executable);
        // Status 3 marks an active transfer, so isLoading is true until applyStatus or a final
        // result code replaces it.
        progressInfo.setStatus(3);
        refreshProgress(progressInfo, path);
    }

    private static class Type {
        public static final int progress = 0;
        public static final int status = 1;
    }

    /**
     * Bound to the main looper, so every queued progress or status update runs on the UI thread in
     * the order it was posted.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Type.progress:
                    updateProgress((String) msg.obj, msg.arg1, msg.arg2);
                    break;
                case Type.status:
                    applyStatus((String) msg.obj, msg.arg1 == 1);
                    break;
                default:
                    break;
            }
        }
    };
}
