/*
 * Stops and then releases the shared MediaUtil player in a single static call.
 */
package app.collection.media;

import com.zallavo.view.util.MediaUtil;

/**
 * 音频控制
 */
public class MediaPlayerHelper {

    public static void releaseMedia() {
        MediaUtil instance = MediaUtil.getInstance();
        instance.stop2();
        instance.release();
    }
}
