/*
 * Base for a file item's download controller. It holds the item, its status view and the current
 * DownloadState, starting at unLoad. It also keeps one countdown timer per transfer id. pause and
 * stop dispose all timers and show the paused state; subclasses add the transfer logic.
 */
package chat.file.download;

import com.zallavo.im.model.chatfile.FileItem;

import app.chat.media2.DownloadState;
import app.common.Logger;
import app.ixrilio.view.ChatFileView;
import app.ixrilio.view.FileStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileDownloadTask implements ChatFileView {

    public final FileItem fileItem;
    public FileStatusView view;
    public DownloadState downloadState = DownloadState.unLoad;
    public HashMap<String, Disposable> disposables = new HashMap<>();

    public FileDownloadTask(FileStatusView view, FileItem fileItem) {
        // Both view and item are required, because pause and the countdown use them without null
        // checks.
        if (view == null || fileItem == null) {
            throw new RuntimeException("FileDownload View or file_item is Null ");
        }
        this.view = view;
        this.fileItem = fileItem;

    }

    @Override
    public void pause() {
        downloadState = DownloadState.downloadPause;
        // Disposed timers stay in the map; startCountDown checks isDisposed, so a new timer can
        // replace one later.
        for (Disposable disposable : disposables.values()) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        view.showFileStatus(downloadState,fileItem);
    }

    @Override
    public void stop() {
        pause();
    }


    public void startCountDown(String transId, String msg) {
        try {
            final JSONObject jsonObject = new JSONObject(msg);
            // Reads the remaining seconds, defaulting to 0. A non-JSON message is only logged, and
            // no timer starts.
            int countDown = jsonObject.optInt("time_remaining", 0);
            final int countDown2 = countDown;
            Disposable disposable = disposables.get(transId);
            // Starts a timer only if none is running for this transfer id, so repeated sync events
            // do not stack timers.
            if (disposable == null || disposable.isDisposed()) {
                disposable = io.reactivex.Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(countDown + 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long count) throws Exception {
                            Logger.errorRaw("accept: " + count + "---> count down " + (countDown2 - count));
                            // Shows the remaining time in whole minutes, rounded up. With 125
                            // seconds, tick 0 gives 3 and tick 65 gives 1. take(countDown + 1)
                            // makes the last tick show 0.
                            long aLong = (long) Math.ceil((countDown2 - count) / 60d);
                            view.showSyncProgress(aLong,fileItem);
                        }
                    });
                disposables.put(transId, disposable);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.errorWithThrowable("startCountDown: ", e);
        }


    }
}
