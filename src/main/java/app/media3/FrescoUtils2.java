/*
 * Static helpers around the Fresco image pipeline. They evict, insert and look up disk-cache
 * entries, fetch decoded bitmaps with an optional resize and postprocessor, and fetch raw bytes
 * that may carry a JSON err_code. loadIntoScaleView puts an image into a
 * SubsamplingScaleImageView. A remote URL is served from its disk-cache file, or fetched first and
 * then read back from the cache; a local file is shown with its EXIF rotation. Fetch callbacks run
 * on whatever thread delivers the result, so view updates go through the shared mainHandler.
 */
package app.media3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.common.FileCopier;
import app.imagecache.UriCacheKeyFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FrescoUtils2 {

    /**
     * Bound to the main looper. Pipeline callbacks run through CallerThreadExecutor can arrive on
     * a background thread, so they post here before touching views.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void evictFromDiskCache2(String url) {
        Fresco.getImagePipeline().evictFromDiskCache(Uri.parse(url));
    }

    /**
     * The callback streams the file's bytes into the cache's output stream and closes the input
     * stream even if the copy throws. The entry is stored under the key getCacheKey builds from
     * the given string.
     */
    public static void writeFileToCache(final File file, String cacheKey) throws Exception {
        WriterCallback callback = new WriterCallback() {
            @Override
            public void write(OutputStream os) throws IOException {
                FileInputStream fis = new FileInputStream(file);
                try {
                    FileCopier.copy(fis, os);
                } finally {
                    fis.close();
                }
            }
        };
        insertToMainFileCache(cacheKey, callback);
    }

    /**
     * Any failure from the disk-cache insert propagates to the caller.
     */
    public static void insertToMainFileCache(String cacheKey, WriterCallback callback) throws Exception {
        ImagePipelineFactory.getInstance().getMainFileCache().insert(getCacheKey(cacheKey), callback);
    }

    /**
     * 清空内存缓存
     */
    public static void clearMemoryCaches2() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    public static void pauseLoading() {
        // While paused, the pipeline holds back new work until resumeLoading is called.
        Fresco.getImagePipeline().pause();
    }

    public static void resumeLoading() {
        Fresco.getImagePipeline().resume();
    }


    public interface BitmapLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    /**
     * 读取bitmap
     *
     * @param url             url
     * @param context         context
     * @param reSizeWidth     重置bitmap大小
     * @param reSizeHeigth    重置bitmap大小
     * @param bitmapLoadCallback 读取回调
     */
    public static void fetchBitmap(String url, Context context, int reSizeWidth, int reSizeHeigth, BitmapLoadCallback bitmapLoadCallback) {
        fetchBitmapWithPostprocessor(url, context, reSizeWidth, reSizeHeigth, null, bitmapLoadCallback);
    }

    /**
     * The bitmap reaches the callback only through BaseBitmapDataSubscriber. That class releases
     * the underlying reference after onNewResultImpl returns, so a callback that keeps the bitmap
     * must copy it. Both callback methods are called without a null check.
     */
    public static void fetchBitmapWithPostprocessor(String url, Context context, int reSizeWidth, int reSizeHeigth, BasePostprocessor postprocessor, final BitmapLoadCallback bitmapLoadCallback) {
        ImageRequest imageRequest;
        ResizeOptions resizeOptions = null;
        // A resize is applied only when both sizes are non-zero. For example, (0, 300) leaves
        // resizeOptions null and decodes at full size.
        if (reSizeWidth != 0 && reSizeHeigth != 0) {
            resizeOptions = new ResizeOptions(reSizeWidth, reSizeHeigth);
        }

        imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false)
                .setPostprocessor(postprocessor)
                .setResizeOptions(resizeOptions)
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
        // CallerThreadExecutor runs the callbacks on the thread that completes the data source,
        // which need not be the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                bitmapLoadCallback.onSuccess(bitmap);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                bitmapLoadCallback.onFail();
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * 获取图片的本地缓存文件路径
     */
    public static File getCachedFile(Context context, Uri uri) {
        // Returns null unless isCachedOnDisk confirms the entry. The key is built with
        // DefaultCacheKeyFactory and the same caller context, so it matches the lookup done there.
        if (!isCachedOnDisk(context, uri)) {
            return null;
        }
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, context);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        // The cast assumes the main disk cache stores its entries as files.
        return ((FileBinaryResource) resource).getFile();
    }

    /**
     * Builds the key with the app's UriCacheKeyFactory rather than DefaultCacheKeyFactory, which
     * getCachedFile and isCachedOnDisk use.
     */
    public static CacheKey getCacheKey(String url) {
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        CacheKey cacheKey = UriCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, "frescoUtils#getCacheKeyByUrl");
        return cacheKey;
    }

    /**
     * 获取图片的本地缓存文件路径
     */
    public static File getDiskCacheFile(String url) {
        // A null or empty url gives null. Otherwise the main disk cache is checked first and the
        // small-image cache only if the main one lacks the key. Any exception is swallowed and
        // also yields null.
        File cacheFile = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            ImageRequest imageRequest = ImageRequest.fromUri(url);
            CacheKey cacheKey = UriCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, "frescoUtils#getFileFromDiskCache");
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (resource != null) {
                    cacheFile = ((FileBinaryResource) resource).getFile();
                }
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                if (resource != null) {
                    cacheFile = ((FileBinaryResource) resource).getFile();
                }
            }
        } catch (Exception e) {
        }

        return cacheFile;
    }

    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    /**
     * 获取大图原图
     */
    public static void fetchImage(Context context, String uri, int reSizeWidth, int reSizeHeigth, final ImageLoadCallback imageLoadCallback, DataSubscriber<CloseableReference<PooledByteBuffer>> byteBufferDataSubscriber) {
        fetchImageWithPostprocessor(context, uri, reSizeWidth, reSizeHeigth, null, imageLoadCallback, byteBufferDataSubscriber);
    }

    /**
     * @param reSizeWidth      重置bitmap宽度
     * @param reSizeHeigth     重置bitmap高度
     * @param basePostprocessor bitmap处理
     * @param byteBufferDataSubscriber 下载资源后图片原始信息
     */
    public static void fetchImageWithPostprocessor(Context context, String uri, int reSizeWidth, int reSizeHeigth, BasePostprocessor basePostprocessor,
                                                   final ImageLoadCallback imageLoadCallback, DataSubscriber<CloseableReference<PooledByteBuffer>> byteBufferDataSubscriber) {
        // The same request is issued twice: once decoded for imageLoadCallback and, only when
        // byteBufferDataSubscriber is non-null, once encoded to deliver the raw downloaded bytes.
        // Both deliver on the completing thread.
        ImageRequest imageRequest;
        ResizeOptions resizeOptions = null;

        if (reSizeWidth != 0 && reSizeHeigth != 0) {
            resizeOptions = new ResizeOptions(reSizeWidth, reSizeHeigth);
        }

        imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setProgressiveRenderingEnabled(false)
                .setPostprocessor(basePostprocessor)
                .setResizeOptions(resizeOptions)
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.fetchDecodedImage(imageRequest, context).
                subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        imageLoadCallback.onSuccess(bitmap);
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        imageLoadCallback.onFail();
                    }
                }, CallerThreadExecutor.getInstance());

        //异步获取原始图片资源后回调
        if (byteBufferDataSubscriber != null) {
            // Fetching the encoded image alongside the decoded one gives the subscriber the
            // original bytes rather than the resized or postprocessed bitmap.
            imagePipeline.fetchEncodedImage(imageRequest, context).
                    subscribe(byteBufferDataSubscriber, CallerThreadExecutor.getInstance());
        }

    }

    public static boolean isCached(String imageUri) {
        ImageRequest imageRequest = ImageRequest.fromUri(imageUri);
        // ImageRequest.fromUri returns null for a null or empty string, which is reported as not
        // cached.
        if (imageRequest == null) {
            return false;
        }
        CacheKey cacheKey = UriCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, "frescoUtils#isCached");
        // Only the main disk cache is consulted, unlike getDiskCacheFile, which also checks the
        // small-image cache.
        return ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);
    }


    public static boolean isCachedOnDisk(Context context, Uri uri) {
        // Requires both a resource in the main file cache and a true result from isInDiskCache.
        // isInDiskCache is asynchronous, so if its result is not ready yet, getResult is null and
        // the method answers false.
        DataSource<Boolean> presenceOnDisk =
                Fresco.getImagePipeline().isInDiskCache(uri);
        if (presenceOnDisk == null) {
            return false;
        }
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, context);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        try {
            return resource != null &&
                    presenceOnDisk.getResult() != null &&
                    presenceOnDisk.getResult();
        } finally {
            // The data source is closed on every path once it has been obtained, including when
            // getResult throws.
            presenceOnDisk.close();
        }
    }


    /**
     * 通过错误码的形式下载错误
     */
    public static void fetchEncodedWithErrorCode(ImageRequest imageRequest,
                                                 Context context,
                                                 final DownloadStateListener downloadStateListener) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<PooledByteBuffer>> dataSource =
                imagePipeline.fetchEncodedImage(imageRequest, context);

        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                CloseableReference<PooledByteBuffer> result = dataSource.getResult();
                if (result != null) {
                    byte[] byteArray;
                    try {
                        PooledByteBuffer pooledByteBuffer = result.get();
                        int size = pooledByteBuffer.size();
                        byteArray = new byte[size];
                        pooledByteBuffer.read(0, byteArray, 0, size);
                    } finally {
                        // The pooled buffer is copied out and released before parsing, so the
                        // pooled memory is returned even if parsing fails.
                        CloseableReference.closeSafely(result);
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new String(byteArray));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Worked cases: {"err_code":403} calls the listener with 403; {"err_code":0}
                    // calls nothing; PNG bytes throw JSONException, leave jsonObject null and call
                    // the listener with 0.
                    if (jsonObject != null) {
                        long errCode = jsonObject.optLong("err_code", 0);
                        if (errCode != 0 && downloadStateListener != null) {
                            downloadStateListener.onImageDownLoadStateListener(errCode);
                        }
                    } else if (downloadStateListener != null) {
                        downloadStateListener.onImageDownLoadStateListener(0);
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                downloadStateListener.onImageDownLoadStateListener(10001013);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 下载失败回调
     */
    public interface DownloadStateListener {
        void onImageDownLoadStateListener(long errCode);
    }


    /**
     * Each tracker method is empty, so handing this to the pipeline discards all cache statistics.
     */
    public static class NoopCacheStatsTracker implements ImageCacheStatsTracker {
        @Override
        public void onBitmapCachePut(CacheKey cacheKey) {
        }

        @Override
        public void onBitmapCacheHit(CacheKey cacheKey) {
        }

        @Override
        public void onBitmapCacheMiss(CacheKey cacheKey) {
        }

        @Override
        public void onStagingAreaHit(CacheKey cacheKey) {
        }

        @Override
        public void onStagingAreaMiss(CacheKey cacheKey) {
        }

        @Override
        public void onDiskCacheGetFail(CacheKey cacheKey) {
        }

        @Override
        public void onDiskCacheMiss(CacheKey cacheKey) {
        }

        @Override
        public void onDiskCacheHit(CacheKey cacheKey) {
        }

        @Override
        public void onDiskCachePut(CacheKey cacheKey) {
        }

        @Override
        public void registerBitmapMemoryCache(MemoryCache<?, ?> bitmapMemoryCache) {
        }

        @Override
        public void registerEncodedMemoryCache(MemoryCache<?, ?> encodedMemoryCache) {
        }

        @Override
        public void onMemoryCachePut(CacheKey cacheKey) {
        }

        @Override
        public void onMemoryCacheHit(CacheKey cacheKey) {
        }

        @Override
        public void onMemoryCacheMiss(CacheKey cacheKey) {
        }
    }

    public interface FileLoadCallback {
        void onSuccess(File file);

        void onFail();

        void onProgress(float percent);
    }


    public static void loadIntoScaleView(final Context context, final SubsamplingScaleImageView contentImage,
                                         final String url, final int placeholder, final PointF center,
                                         final DataSubscriber<CloseableReference<PooledByteBuffer>> byteBufferDataSubscriber) {
        final Uri uri = Uri.parse((url.startsWith("http") || url.startsWith("file://")) ? url : "file://" + url);

        contentImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);

        // 读取之前访问过的这个图片的缓存
        if (url.startsWith("http")) {
            // For remote URLs, a file already in the disk cache is shown directly at orientation
            // 0, centred on center, with no network fetch.
            File file = FrescoUtils2.getCachedFile(context, uri);
            if (file != null && file.exists()) {
                ImageViewState imageViewState = new ImageViewState(0, center, 0);
                contentImage.setImage(
                        ImageSource.uri(file.getAbsolutePath()), imageViewState);
            } else {
                // Sizes 0, 0 mean no resize. The decoded bitmap is not shown; success only signals
                // that the download finished and its file can be read from the disk cache.
                FrescoUtils2.fetchImage(context, url, 0, 0,
                        new FrescoUtils2.ImageLoadCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The file is looked up with getDiskCacheFile, which uses
                                        // a different key factory from getCachedFile. If no file
                                        // is found, the view is left unchanged.
                                        File file = FrescoUtils2.getDiskCacheFile(url);
                                        if (file != null && file.exists()) {
                                            ImageViewState imageViewState = new ImageViewState(0, center, 0);
                                            contentImage.setImage(
                                                    ImageSource.uri(file.getAbsolutePath()), imageViewState);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail() {
                                // Like onSuccess, this is posted to mainHandler so the view is
                                // changed on the main thread.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageViewState imageViewState = new ImageViewState(0, center, 0);
                                        contentImage.setImage(
                                                ImageSource.resource(placeholder), imageViewState);
                                    }
                                });
                            }
                        }, byteBufferDataSubscriber);
            }
        } else {
            ImageViewState imageViewState = null;
            String filePath = url.replace("file://", "");
            try {
                /**
                 * 根据原始文件附带的orientation标签计算旋转角度
                 * 1、将图像旋转至0度并且镜像至false
                 * 8、将图像旋转顺时针270度，并且镜像至false
                 * 3、将图像旋转至180度并且镜像至false。
                 * 6、将图像顺时针旋转90度，并且镜像至false
                 */
                ExifInterface exif = new ExifInterface(filePath);
                int degree = 0;
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three pure rotation tags set a degree. Normal, missing and mirrored or
                // transposed orientations all stay at 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
                imageViewState = new ImageViewState(0, center, degree);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached when reading EXIF threw IOException; the image is then shown unrotated.
            if (imageViewState == null) {
                imageViewState = new ImageViewState(0, center, 0);
            }
            contentImage.setImage(
                    ImageSource.uri(filePath), imageViewState);
        }
    }
}
