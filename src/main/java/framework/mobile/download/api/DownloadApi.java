package framework.mobile.download.api;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.net.api.ApiRequests;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file whole (no resume), with the user's authorization, reporting its progress: each item
 * is how far the download has got; the stream completes once the file is written and fails when the
 * request does.
 */
public final class DownloadApi {

    public static final DownloadApi INSTANCE = new DownloadApi();

    private final OkHttpClient client = new OkHttpClient();

    private DownloadApi() {
    }

    public Observable<Progress> download(final String url, final String parentPath, final String fileName) {
        return Observable.create(emitter -> {
            Call call = client.newCall(new Request.Builder().url(url)
                    .header("Authorization", ApiRequests.getAuthorizationHeader()).build());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                File target = new File(parentPath, fileName);
                target.getParentFile().mkdirs();
                long total = body.contentLength();
                long sofar = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        sofar += n;
                        emitter.onNext(new Progress(sofar, total));
                    }
                }
            } catch (IOException e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
                return;
            }
            emitter.onComplete();
        });
    }

    /** How far a download has got; a receiver disposes of it once read. */
    public static final class Progress implements Disposable {
        private final long sofar;
        private final long total;
        private boolean disposed;

        Progress(long sofar, long total) {
            this.sofar = sofar;
            this.total = total;
        }

        public long getSofar() {
            return sofar;
        }

        public long getTotal() {
            return total;
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
