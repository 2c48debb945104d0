/*
 * Reads the device media store into album and photo models for a picker. loadAlbums groups image
 * and video rows by bucket name and puts a recent-files album first; loadRecentAlbum builds that
 * recent album from a separate query, and loadLatestPhoto returns only the newest image. The
 * recent and latest loaders first call cacheThumbs, which fills PathCache with thumbnail paths
 * keyed by media id so each new PhotoInfo can get its thumb path. isValidFile drops rows whose
 * file is missing or empty. The scanned flag lives on the shared instance, so after one successful
 * pass the thumbnail scan is skipped for every caller of getInstance.
 */
package app.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.view.bottomPhotoView.model.AlbumInfo;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;

import app.common.image.ImageSizeUtil;
import app.common.Logger;
import app.media2.PathCache;
import app.picker.query.MediaQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询相册，相册图片的帮助类
 */
public class PhotoAlbumLoader {
	// 共享实例
	public static PhotoAlbumLoader instance = new PhotoAlbumLoader();

	/**
	 * Set by cacheThumbs after a pass that finishes without an exception. While it is true, later
	 * calls skip the thumbnail query and keep the current PathCache contents. Nothing in this
	 * class resets it.
	 */
	public boolean scanned = false;

	/**
	 * 获得实例
	 *
	 */
	public static PhotoAlbumLoader getInstance() {
		// Returns the same object as the public static field, so every user of this accessor
		// shares the scanned flag.
		return instance;
	}

	/**
	 * 加载相册列表
	 * 
	 * @param context
	 * @return
	 */
	public List<AlbumInfo> loadAlbums(Context context, int mediaType) {
		// 相册列表
		List<AlbumInfo> albumList = new ArrayList<>();
		// Returns the folder albums in the order they first appear in the cursor, with the recent
		// album, if any, at index 0. On an exception it returns the list built so far, which lacks
		// the recent album if the failure came before it was prepended. The result is never null.
		Cursor cursor = null;
		try {
			// mediaType goes unchanged to both this query and loadRecentAlbum, and MediaQuery
			// decides its meaning.
			cursor = MediaQuery.queryMedia(context, mediaType);

			// 相册名称与相册的映射表
			Map<String, AlbumInfo> albumWithNameMap = new HashMap<>();

			// 最近照片
			AlbumInfo recentAlbumInfo = loadRecentAlbum(context, mediaType);
			// 以文件路径为key值的照片集合
			Map<String, PhotoInfo> infoMap = null;
			// The recent album's map, looked up by file path, lets a row that is also in the
			// recent album reuse that PhotoInfo object. When there is no recent album or no map,
			// an empty map makes every lookup miss.
			if (recentAlbumInfo != null) {
				infoMap = recentAlbumInfo.getNewPhotoInfoMap();
			}
			if (infoMap == null) {
				infoMap = new HashMap<>();
			}

			// moveToFirst fails on an empty cursor. No folders are added then, and only the recent
			// album, if any, is returned.
			if (cursor != null && cursor.moveToFirst()) {

                do {
                    // 遍历获得所有相册列表
                    int mediaType1 = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                    boolean isImage, isVideo;

                    // Rows of any other media type are skipped, so only these two values reach
                    // setType below.
                    isImage = mediaType1 == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                    isVideo = mediaType1 == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

                    if (!isImage && !isVideo) {
                        continue;
                    }

                    String url = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                    String bucketName = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long size = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Images.Media.SIZE));

                    // The duration column is looked up separately because getColumnIndex returns
                    // -1 when the query did not select it. Duration stays 0 in that case.
                    int duration = 0;
                    int durationCol = cursor
                            .getColumnIndex(MediaStore.Video.Media.DURATION);

                    if (durationCol >= 0) {
                        duration = cursor.getInt(durationCol);
                    }

                    // Rows with an empty path, or with a missing or zero-length file, are dropped
                    // before they can create or extend an album.
                    if (!isValidFile(url)) {
                        String message = "it is not a vaild path:" + url;
                        continue;
                    }

                    PhotoInfo photoInfo = infoMap.get(url);
                    if (photoInfo == null) {
                        photoInfo = new PhotoInfo(photoId, "file://" + url, size, url);
                        photoInfo.setThumbPath(PathCache.getCachedPath(photoId,
                                ""));
                    }

                    // 0 marks an image and 1 a video. The type is also set on a PhotoInfo reused
                    // from the recent album.
                    photoInfo.setType(mediaType1 == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? 0 : 1);

                    photoInfo.setDuration(duration);

                    int indexOf = 0;
                    AlbumInfo albumInfo = null;
                    // Albums are keyed by bucket name, so two folders with the same display name
                    // merge into one album. The existing album is taken out of the map, the photo
                    // is appended to its list, its slot in albumList is overwritten with the same
                    // object, and the map entry is restored.
                    if (albumWithNameMap.containsKey(bucketName)) {
                        // 已包含此文件夹名称
                        albumInfo = albumWithNameMap.remove(bucketName);

                        if (albumList.contains(albumInfo)) {// 如果已包含此相册
                            indexOf = albumList.indexOf(albumInfo); // 获得记录的index
                        }

                        albumInfo.getList().add(photoInfo); // 添加图片

                        albumList.set(indexOf, albumInfo); // 更新相册

                        // 在map中更新相册
                        albumWithNameMap.put(bucketName, albumInfo);
                    } else {
                        List<PhotoInfo> list = new ArrayList<>();
                        list.add(photoInfo);
                        // The first photo seen for a bucket supplies the album's id and cover
                        // path, so the cursor's sort order decides the cover.
                        albumInfo = new AlbumInfo(photoId, url, "file://"
                                + url, bucketName, list);

                        albumList.add(albumInfo);

                        albumWithNameMap.put(bucketName, albumInfo);
                    }
                } while (cursor.moveToNext());
			}

			// The recent album is prepended after the loop so it stays first however many folder
			// albums were added.
			if (recentAlbumInfo != null) {
                // 如果最近相册不为空，添加到头部
				albumList.add(0, recentAlbumInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Close failures are swallowed so they cannot replace the list being returned.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}

		return albumList;
	}

	/**
	 * 加载最近照片
	 * 
	 * @param context
	 * @return
	 */
	public final AlbumInfo loadRecentAlbum(Context context, int type) {
		// Builds one album from the recent-files query and keeps only rows with a valid file and a
		// positive width and height. Returns null when no row qualifies, or when an exception
		// escapes the row loop even after photos were collected.
		Cursor cursor = null;
		AlbumInfo albumInfo = null;

		try {
			// Runs first so that PathCache holds thumbnail paths before setThumbPath reads them
			// below.
			cacheThumbs(context);

			cursor = MediaQuery.queryRecentFiles(context, type);
			if (cursor != null && cursor.moveToFirst()) {
                do {
                    // 遍历最近的文件
                    int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String url = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long size = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Images.Media.SIZE));
                    int width = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Images.Media.WIDTH));
                    int height = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    int media_type = cursor.getInt(cursor.getColumnIndex(
                            MediaStore.Files.FileColumns.MEDIA_TYPE));

                    PhotoInfo photoInfo = null;
                    if (!isValidFile(url)) {
                        String message = "it is not a vaild path:" + url;
                        continue;
                    }

                    // When the row lacks a positive width or height, an image is measured from its
                    // file and a video from its metadata. Other media types keep their values and
                    // are dropped below.
                    if (width <= 0 || height <= 0) {
                        // 宽高缺失时从文件中读取
                        if (media_type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                            int[] widthAndHeight = ImageSizeUtil.getImageSize(url);
                            width = widthAndHeight[0];
                            height = widthAndHeight[1];
                        } else if (media_type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {

                            MediaMetadataRetriever media = new MediaMetadataRetriever();

                            try {
                                media.setDataSource(url);

                                String widS = media
                                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                String hegS = media
                                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                                // extractMetadata returns null for a missing key, and
                                // Integer.valueOf then throws. That failure, like a setDataSource
                                // failure, is logged and leaves width and height unchanged.
                                width = Integer.valueOf(widS);
                                height = Integer.valueOf(hegS);
                            } catch (Exception e) {
                                Logger.error("get MediaMetadataRetriever fail - %s", e.getMessage());
                            } finally {
                                // Released in finally so the retriever's resources are freed on
                                // both success and failure.
                                media.release();
                            }
                        }
                    }

                    // Rows still without a positive size are skipped, so every photo in this album
                    // has usable dimensions for the grid's width-from-height scaling.
                    if (width <= 0 || height <= 0) {
                        continue;
                    }

                    photoInfo = new PhotoInfo(photoId, "file://" + url, size, url);
                    photoInfo.setWidth(width);
                    photoInfo.setHeight(height);
                    photoInfo.setThumbPath(PathCache.getCachedPath(photoId, ""));

                    // The album is created on the first accepted row, which becomes the cover. If
                    // no row is accepted, the method returns null rather than an empty album.
                    if (albumInfo == null) {

                        List<PhotoInfo> list = new ArrayList<>();
                        albumInfo = new AlbumInfo(photoId, url, "file://" + url,
                                context.getResources().getString(R.string.picker_recent_image), list);
                    }

                    albumInfo.getList().add(photoInfo); // 添加图片
                } while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Returning null throws away any photos collected before the failure, and loadAlbums
			// then adds no recent album.
			return null;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}

		return albumInfo;
	}

	/**
	 * 加载最近照片
	 * 
	 * @param context
	 * @return
	 */
	public List<PhotoInfo> loadRecentPhotos(Context context) {
		// Passes 1 as the type and turns a null album into an empty list, so callers never receive
		// null.
		AlbumInfo albumInfo = loadRecentAlbum(context, 1);
		List<PhotoInfo> photoInfos = null;
		if (albumInfo != null) {
			photoInfos = albumInfo.getList();
		}
		if (photoInfos == null) {
			photoInfos = new ArrayList<>();
		}
		return photoInfos;
	}

	/**
	 * 加载最新的一张照片
	 * 
	 * @param context
	 * @return
	 */
	public PhotoInfo loadLatestPhoto(Context context) {
		// Reads only the first row of the latest-image query and also records the date taken.
		// Unlike loadRecentAlbum, it does not check the file or fill in missing dimensions.
		// Returns null when the cursor is empty or the query fails.
		PhotoInfo photoInfo = null;
		Cursor cursor = null;
		try {
			cacheThumbs(context);

			cursor = MediaQuery.queryLatestImage(context);

			if (cursor != null && cursor.moveToFirst()) {
				int photoId = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Images.Media._ID));

				String url = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				long dateTaken = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				long size = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Images.Media.SIZE));
				int width = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Images.Media.WIDTH));
				int height = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Images.Media.HEIGHT));

				photoInfo = new PhotoInfo(photoId, "file://" + url, size, url);
				photoInfo.setWidth(width);
				photoInfo.setHeight(height);
				photoInfo.setCreateTime(dateTaken);
				photoInfo.setThumbPath(PathCache.getCachedPath(photoId, ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}

		return photoInfo;
	}

	/**
	 * Returns false for a null or empty path, a path with no file, or a file of length 0. Any
	 * other path counts as valid.
	 */
	public final boolean isValidFile(String url) {
		boolean isValid = true;
		if (TextUtils.isEmpty(url)) {
			isValid = false;
		} else {
			File file = new File(url);
			if (!file.exists() || file.length() <= 0) {
				isValid = false;
			}
		}
		return isValid;
	}

	public void cacheThumbs(Context context) {
		if (scanned) {
			return;
		}

		PathCache.clearCache();

		Cursor cursor = null;
		try {
			cursor = MediaQuery
					.queryThumbnailList(context);
			if (cursor != null && cursor.moveToFirst()) {
                // Each row is read before the cursor advances, so the row from moveToFirst is
                // included. The loop ends when moveToNext reports no more rows.
                for (;;) {
                    // 遍历所有缩略图并缓存路径
                    int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    PathCache.putPath(photoId, "file://" + data);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }

            // This is also reached when the cursor is null or empty, which leaves the cache
            // cleared but marks the scan done. An exception skips this line, so the next call
            // clears the cache and scans again.
            scanned = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

    }
}
