package app.helper;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;

import app.media3.FrescoUtils2;
import app.userinfo.view.progress.FileProgressManager;

/**
 * Downloads an original image into Fresco's disk cache, and reports its progress and end to
 * FileProgressManager under the image's URL, where the preview's progress label listens.
 */
public class ImagePrefetcher {

    public static void prefetch(final String url, final long size, Context context,
                                final FrescoUtils2.DownloadStateListener listener) {
        final FileProgressManager progress = FileProgressManager.getInstance();
        // The known size is the total; without one, progress runs to 100.
        final int max = size > 0 && size <= Integer.MAX_VALUE ? (int) size : 100;
        progress.postProgress(url, max, 0);
        DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(
                com.facebook.imagepipeline.request.ImageRequest.fromUri(Uri.parse(url)), context);
        dataSource.subscribe(new BaseDataSubscriber<Void>() {
            @Override
            public void onProgressUpdate(DataSource<Void> source) {
                if (!source.isFinished()) {
                    progress.postProgress(url, max, (int) (source.getProgress() * max));
                }
            }

            @Override
            protected void onNewResultImpl(DataSource<Void> source) {
                if (source.isFinished()) {
                    progress.postProgress(url, max, max);
                    progress.postStatus(url, false);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Void> source) {
                progress.postStatus(url, true);
                if (listener != null) {
                    listener.onImageDownLoadStateListener(10001013);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }
}
