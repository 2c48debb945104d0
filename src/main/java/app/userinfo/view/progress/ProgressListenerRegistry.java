/*
 * Process-wide map of progress listeners, held weakly by path, that FileProgressManager uses to
 * broadcast updates.
 */
package app.userinfo.view.progress;

import app.cache.WeakEntry;
import app.cache.WeakValueMap;

/**
 * 聊天界面有多个
 *   model里保持住的是弱引用的复制
 */
public class ProgressListenerRegistry  extends WeakValueMap<String,ProgressListener> {
    public static ProgressListenerRegistry instance =new ProgressListenerRegistry();

    public static ProgressListenerRegistry getInstance() {
        return instance;
    }

    /**
     * Every live listener gets every update whatever its own path, so each listener must compare
     * the path itself; collected entries give null and are skipped.
     */
    public void dispatchProgress(ProgressInfo progressInfo, String path) {
        for (WeakEntry<String,ProgressListener> weakEntry:index.values()){
            ProgressListener  progressListener = weakEntry.get();
            if (progressListener == null){
                continue;
            }
            progressListener.onProgress(progressInfo,path);
        }
    }
}
