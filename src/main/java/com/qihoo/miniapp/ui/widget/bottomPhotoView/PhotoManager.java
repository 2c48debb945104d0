/*
 * Reads image and video rows from the system media store through MediaDAO cursors and turns them
 * into PhotoInfo items grouped into AlbumInfo albums for a bottom photo picker. Before items are
 * built, loadAllMediaThumbnails fills ThumbnailsUtil's map from image id to thumbnail URI, guarded
 * by isLoadMediaThumbnail, so each item can take its thumbnail path from that map.
 * getAllMediaPhotos groups rows by bucket name and puts a video album and a recent album in front,
 * reusing the recent album's PhotoInfo objects by path. Every query closes its cursor in a finally
 * block, and rows whose file path is empty, missing or zero-length are skipped.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.dao.MediaDAO;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.AlbumInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.util.MaskUtils;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.util.ThumbnailsUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoManager {

    /**
     * Prepended to raw file system paths to form the URI strings stored in items, albums and
     * thumbnail entries; the raw path is passed alongside as a separate argument.
     */
    public static final String FILE_PREFIX = "file://";

    /**
     * Created eagerly and returned by getInstance, so all callers share one thumbnail-loaded flag.
     */
    public static PhotoManager instance = new PhotoManager();

    /**
     * Bit values for the resource type: IMAGE_VIDEO (3) equals IMAGE | VIDEO (1 | 2), so a type
     * can be tested per bit, as getAllMediaPhotos does for VIDEO.
     */
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int IMAGE_VIDEO = 3;

    public static final long RECENT_PIC_TIME = 1000 * 50;

    /**
     * Set only after a thumbnail query finishes without an exception; while it is true,
     * loadAllMediaThumbnails returns at once. Nothing in this class sets it back, so thumbnails
     * added to the store later are not read again by this instance.
     */
    public boolean isLoadMediaThumbnail = false;

    public static PhotoManager getInstance() {
        return instance;
    }

    /**
     * Has an empty body, so calling it loads nothing.
     */
    public void loadPhotos(Context applicationContext) {
    }

    /**
     * 获取最近图片列表
     */
    public List<PhotoInfo> getRecentMediaPhotosList(Context context) {
        // Yields the recent image album's items, or an empty list instead of null when no album
        // was built or the query failed.
        List<PhotoInfo> photoInfos = null;
        AlbumInfo newAlbumnInfo = getRecentMediaPhotos(context, IMAGE);
        if (newAlbumnInfo != null) {
            photoInfos = newAlbumnInfo.getList();
        }
        if (photoInfos == null) {
            photoInfos = new ArrayList<PhotoInfo>();
        }
        return photoInfos;
    }

    /**
     * 获取最近的一张图片
     */
    public PhotoInfo getRecentMediaSinglePhoto(Context context) {
        PhotoInfo photoInfo = null;
        Cursor cursor = null;
        try {
            // Fills the thumbnail map first so that the ThumbnailsUtil lookup at the end can find
            // this image's thumbnail.
            loadAllMediaThumbnails(context);
            cursor = MediaDAO.getRecentMediaSinglePhoto(context);
            if (cursor != null) {
                // Only the first row is read, so MediaDAO's query order decides which image is
                // returned; the result stays null when the cursor is null or empty, or when any
                // step throws.
                if (cursor.moveToFirst()) {
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long datetaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    long imageSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    int imageWidth = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    int imageHeight = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    photoInfo = new PhotoInfo(imageId, FILE_PREFIX + imagePath, imageSize, imagePath);
                    photoInfo.setWidth(imageWidth);
                    photoInfo.setHeight(imageHeight);
                    photoInfo.setCreateTime(datetaken);
                    photoInfo.setThumbPath(ThumbnailsUtil.getThumbnailWithImageID(imageId, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // A failure while closing is swallowed, so the method still returns what it built.
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        return photoInfo;

    }

    /**
     * 返回最近图片相册
     */
    private AlbumInfo getRecentMediaPhotos(Context context, int type) {
        // Builds one album of recent items of the given type. The album is created on the first
        // valid row, which supplies its id, cover path and the localized recent-image title.
        // Returns null when no row is valid or on any exception.
        Cursor cursor = null;
        try {
            loadAllMediaThumbnails(context);
            cursor = MediaDAO.getRecentMediaPhotos(context, type);
            AlbumInfo newAlbumnInfo = null;
            List<PhotoInfo> listPi = null;

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT));
                    int mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                    // DURATION may be missing from the query's columns; getColumnIndex then
                    // returns -1 and the duration stays 0.
                    int durationIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION);
                    int duration = 0;
                    if (durationIndex >= 0) {
                        duration = cursor.getInt(durationIndex);
                    }

                    // In a do-while, continue jumps to the moveToNext() test, so a bad row is
                    // skipped without ending the loop.
                    if (!isValidImageFile(path)) {
                        String errorMsg = "it is not a vaild path:" + path;
                        continue;
                    }

                    // 0 marks an image and 1 marks any other media type, the same 0/1 scheme used
                    // in getAllMediaPhotos and getVideos.
                    int photoType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == mediaType ? 0 : 1;
                    PhotoInfo photoInfo = new PhotoInfo(id, FILE_PREFIX + path, size, path);
                    photoInfo.setDuration(duration);
                    photoInfo.setType(photoType);
                    photoInfo.setThumbPath(ThumbnailsUtil.getThumbnailWithImageID(id, ""));
                    if (newAlbumnInfo == null) {
                        listPi = new ArrayList<PhotoInfo>();
                        newAlbumnInfo = new AlbumInfo(id, path, FILE_PREFIX + path,
                                context.getResources().getString(R.string.qh_picker_recent_image), listPi);
                    }
                    newAlbumnInfo.getList().add(photoInfo);

                } while (cursor.moveToNext());

            }
            return newAlbumnInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Defaults to IMAGE_VIDEO, so both images and videos are included.
     */
    public List<AlbumInfo> getAllMediaPhotos(Context context) {
        return getAllMediaPhotos(context, IMAGE_VIDEO);
    }

    /**
     * Returns albums in this order: the recent album if one was built, then the video album if
     * VIDEO is in the mask and a video was found, then one album per bucket in first-seen order.
     * On an exception it returns the albums built up to that point.
     */
    public List<AlbumInfo> getAllMediaPhotos(Context context, int resourceType) {
        List<AlbumInfo> albumInfoList = new ArrayList<AlbumInfo>();
        Cursor cursor = null;
        try {
            AlbumInfo video = null;
            cursor = MediaDAO.getAllMediaPhotos(context, resourceType);
            HashMap<String, AlbumInfo> folderInfoMap = new HashMap<String, AlbumInfo>();
            // The recent album is built with the same resource type; its items are reused below by
            // path, so a file in both albums is the same PhotoInfo object.
            AlbumInfo newFolderInfo = getRecentMediaPhotos(context, resourceType);
            Map<String, PhotoInfo> newFolderPhotoMap = null;
            if (newFolderInfo != null) {
                newFolderPhotoMap = newFolderInfo.getNewPhotoInfoMap();
            }
            if (newFolderPhotoMap == null) {
                newFolderPhotoMap = new HashMap<String, PhotoInfo>();
            }
            if (cursor != null) {
                // Becomes true once the video album has been created, so later videos are appended
                // to it.
                boolean isFirstValidItem = false;
                if (cursor.moveToFirst()) {
                    do {
                        int type = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                        // Rows that are neither images nor videos are skipped.
                        if (type != MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE && type != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            continue;
                        }

                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                        int durationIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION);
                        int duration = 0;
                        if (durationIndex >= 0) {
                            duration = cursor.getInt(durationIndex);
                        }

                        if (!isValidImageFile(path)) {
                            String errorMsg = "it is not a vaild path:" + path;
                            continue;
                        }

                        PhotoInfo photoInfo = newFolderPhotoMap.get(path);
                        if (photoInfo == null) {
                            photoInfo = new PhotoInfo(id, FILE_PREFIX + path, size, path);
                            photoInfo.setThumbPath(ThumbnailsUtil.getThumbnailWithImageID(id, ""));
                        }

                        // Type and duration are written even on reused recent-album items,
                        // overwriting their earlier values.
                        int mediaType = (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? 0 : 1);
                        photoInfo.setType(mediaType);
                        photoInfo.setDuration(duration);
                        // A video row goes into the video album as well as into its bucket album.
                        if (mediaType == 1) {
                            if (!isFirstValidItem) {
                                List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                                isFirstValidItem = true;
                                list.add(photoInfo);
                                // Unlike the recent and bucket albums, this one has an empty URI
                                // and a fixed title rather than a string resource.
                                AlbumInfo newMediaFile = new AlbumInfo(id, path, "", "我的视频", list);
                                video = newMediaFile;
                            } else {
                                video.getList().add(photoInfo);
                            }
                        }

                        // Albums are keyed by bucket display name, so two folders with the same
                        // name share one album. For buckets A, B, A in row order the list becomes
                        // [A (2 items), B (1 item)].
                        if (folderInfoMap.containsKey(folderName)) {
                            AlbumInfo medFi = folderInfoMap.remove(folderName);
                            int pos;
                            if (albumInfoList.contains(medFi)) {
                                pos = albumInfoList.indexOf(medFi);
                            } else {
                                pos = 0;
                            }

                            // The album is the same object held by the list, so this add already
                            // shows in the list entry; the set and put only write that same object
                            // back.
                            medFi.getList().add(photoInfo);
                            albumInfoList.set(pos, medFi);
                            folderInfoMap.put(folderName, medFi);
                        } else {
                            List<PhotoInfo> listPi = new ArrayList<PhotoInfo>();
                            listPi.add(photoInfo);
                            // The first row of a bucket supplies the album's id and cover path.
                            AlbumInfo newFi = new AlbumInfo(id, path, FILE_PREFIX + path, folderName, listPi);
                            albumInfoList.add(newFi);
                            folderInfoMap.put(folderName, newFi);
                        }
                    } while (cursor.moveToNext());
                }
            }

            // 有视频且资源类型包含视频时显示视频相册
            if (MaskUtils.hasValidMask(resourceType, VIDEO) && video != null) {
                // Inserted at index 0, but the recent album inserted next pushes it to index 1,
                // giving [recent, video, buckets...].
                albumInfoList.add(0, video);
            }
            // 把最近列表放到list
            if (newFolderInfo != null) {
                albumInfoList.add(0, newFolderInfo);
            }
            return albumInfoList;
        } catch (Exception e) {
            e.printStackTrace();
            return albumInfoList;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Clears ThumbnailsUtil and refills it with image id to thumbnail URI pairs. If the query
     * throws, the flag stays false so the next call retries, and the map keeps whatever was added
     * before the failure.
     */
    public void loadAllMediaThumbnails(final Context context) {
        if (isLoadMediaThumbnail) {
            return;
        }
        ThumbnailsUtil.clear();
        Cursor cursor = null;
        try {
            cursor = MediaDAO.getAllMediaThumbnails(context);
            if (cursor != null && cursor.moveToFirst()) {
                String path;
                int id;
                do {
                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    ThumbnailsUtil.put(id, FILE_PREFIX + path);

                } while (cursor.moveToNext());
            }
            isLoadMediaThumbnail = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds an album of every video whose file is valid and whose width and height are positive,
     * titled from the qh_picker_video resource and with the first kept video as cover; returns
     * null when none is kept or on any exception.
     */
    private AlbumInfo getVideos(Context context) {
        AlbumInfo video = null;
        Cursor cursor = null;
        try {
            loadAllMediaThumbnails(context);
            cursor = MediaDAO.loadVideo(context);
            if (cursor != null && cursor.moveToFirst()) {
                int id;
                do {
                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

                    if (!isValidImageFile(path)) {
                        LogFactory.d("PICKER", "it is not a vaild path:" + path);
                        continue;
                    }

                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                    int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    // When the store reports a non-positive dimension, the values are read from
                    // the file's metadata instead; a failure is logged and leaves them unchanged.
                    if (width <= 0 || height <= 0) {
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        try {
                            retr.setDataSource(path);
                            String heightString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            String widthString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            width = Integer.valueOf(heightString);
                            height = Integer.valueOf(widthString);
                        } catch (Exception e) {
                            LogFactory.e("get MediaMetadataRetriever fail - %s", e.getMessage());
                        } finally {
                            // Released in finally so the retriever is freed even when reading the
                            // metadata fails.
                            retr.release();
                        }
                    }

                    // Videos still lacking positive dimensions after the metadata lookup are left
                    // out of the album.
                    if (width <= 0 || height <= 0) {
                        continue;
                    }

                    PhotoInfo photoInfo = new PhotoInfo(id, FILE_PREFIX + path, size, path);
                    photoInfo.setWidth(width);
                    photoInfo.setHeight(height);
                    photoInfo.setDuration(duration);
                    photoInfo.setType(1);
                    photoInfo.setThumbPath(ThumbnailsUtil.getThumbnailWithImageID(id, ""));

                    if (video == null) {
                        List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                        AlbumInfo newMediaFile = new AlbumInfo(id, path, FILE_PREFIX + path,
                                context.getResources().getString(R.string.qh_picker_video), list);
                        video = newMediaFile;
                    }
                    video.getList().add(photoInfo);
                } while (cursor.moveToNext());

            }
            return video;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * True only for a non-empty path naming an existing file longer than zero bytes; it is applied
     * to video rows as well as images.
     */
    private boolean isValidImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }
}
