/*
 * Builds MediaStore queries over external storage and returns raw Cursors for thumbnails, recent
 * or all images and videos, the single newest image, or videos. The int mediaFlag chooses media
 * types through MaskUtils.hasValidMask: mask 1 adds an image clause and mask 2 a video clause,
 * joined by OR when both are set. Callers own each returned Cursor and must close it.
 * getAllMediaThumbnails and getAllMediaPhotos return null when the query throws, while the other
 * methods let the exception propagate.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.qihoo.miniapp.ui.widget.bottomPhotoView.util.MaskUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提供本地媒体库图片获取服务
 *
 */
public class MediaDAO {
    public static final String TAG = "MediaDAO";
    /**
     * 获取用于生成缩略图的媒体库数据库Cursor
     *
     * @param context 上下文
     * @return 返回Cursor游标对象
     */
    public static Cursor getAllMediaThumbnails(Context context) {
        // Stays null if the query throws, so callers must handle a null result.
        Cursor cursor = null;
        String[] thumbColumns = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};
        Uri thumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        // Newest thumbnail rows come first, by descending row id, and a null selection matches
        // every row.
        String imageOrderBy = MediaStore.Images.Thumbnails._ID + " DESC";
        String selection = null;
        try {
            cursor = context.getContentResolver().query(thumbUri, thumbColumns, selection, null, imageOrderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 获取最近三个月的所有媒体图片
     *
     * @param context 上下文
     * @return 返回Cursor游标对象
     */
    public static Cursor getRecentMediaPhotos(Context context,int mediaFlag) {
        //构造资源查询列表，可以根据需要随意扩展
        String[] projectionPhotos = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.WIDTH, MediaStore.Files.FileColumns.HEIGHT,
                MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DURATION,
        };
        //DESC是降序
        //限制只检索90天内的照片
        long currentTime = System.currentTimeMillis();
        // DATE_TAKEN is in milliseconds and is kept inside the last 90 days; 1000L keeps the
        // product in long, because 1000*60*60*24*90 = 7,776,000,000 ms would overflow an int.
        String selectionStr = MediaStore.Images.Media.DATE_TAKEN + " <= " + currentTime + " and "
                + MediaStore.Images.Media.DATE_TAKEN + " >= "
                + (currentTime - 1000L * 60 * 60 * 24 * 90);
        StringBuilder selectionBuilder = new StringBuilder(selectionStr);
        selectionBuilder.append(" and (");
        // 括号内条件的起始位置，用于判断是否需要拼接 OR
        int conditionStart = selectionBuilder.length();
        // Adds the image clause when mask 1 is set in mediaFlag.
        if (MaskUtils.hasValidMask(mediaFlag, 1)) {
            selectionBuilder.append(MediaStore.Files.FileColumns.MEDIA_TYPE)
                    .append("=")
                    .append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        if (MaskUtils.hasValidMask(mediaFlag, 2)) {
            // Writes OR only when the image clause already follows the opening parenthesis; with
            // both masks the text reads "... and (media_type=image OR media_type=video)".
            if (selectionBuilder.length() > conditionStart) {
                selectionBuilder.append(" OR ");
            }
            selectionBuilder.append(MediaStore.Files.FileColumns.MEDIA_TYPE)
                    .append("=")
                    .append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        selectionBuilder.append(")");
        String selection = selectionBuilder.toString();
        // The LIMIT is carried in the sort order string, so at most the 40 rows with the newest
        // DATE_ADDED are returned.
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC LIMIT 0,40"; //最多只读取40条数据
        // The Files table holds both images and videos, so one query serves either media type.
        Uri queryUri = MediaStore.Files.getContentUri("external");//获取内置与外置的sdcard图片
        // Unlike getAllMediaThumbnails, a failing query is not caught here.
        return context.getContentResolver().query(queryUri, projectionPhotos, selection, null, sortOrder);
    }

    /**
     * Wraps loadMedia, printing the stack trace of any exception from the query and returning null
     * instead.
     */
    public static Cursor getAllMediaPhotos(Context context, int mediaFlag) {
        try {
            return loadMedia(context, mediaFlag);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取最近的一张图片
     *
     * @param context 上下文
     * @return 返回Cursor游标对象
     */
    public static Cursor getRecentMediaSinglePhoto(Context context) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Despite the variable name, this is passed as the sort order: newest by datetaken, one
        // row, with every column because the projection is null.
        String where = "datetaken DESC LIMIT 0,1";
        ContentResolver mContentResolver = context.getContentResolver();
        return mContentResolver.query(mImageUri, null, null, null, where);
    }

    /**
     * 获取所有媒体文件
     */
    public static Cursor loadMedia(Context context, int mediaFlag) {
        // These base columns are shared by images and videos; DURATION is added only when videos
        // are requested.
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
        };
        // Starts empty so that OR is written only when an image clause comes before it.
        StringBuilder selection = new StringBuilder();
        //转化成SQL语句
        if (MaskUtils.hasValidMask(mediaFlag, 1)) {
            selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE);
            selection.append("=");
            selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        if (MaskUtils.hasValidMask(mediaFlag, 2)) {
            if (selection.length() > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE);
            selection.append("=");
            selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            // Arrays.asList is fixed-size, so the columns are copied into an ArrayList before
            // DURATION is added; toArray gets a 9-slot array for 10 items and returns a new array.
            List<String> projectList = new ArrayList<>(Arrays.asList(projection));
            projectList.add(MediaStore.Video.VideoColumns.DURATION);
            projection = projectList.toArray(projection);
        }
        String SQL = selection.toString();
        // Unlike getRecentMediaPhotos, there is no date window or row limit, so every matching row
        // is returned, newest first.
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"; // 照片按时间倒排序
        Uri u = MediaStore.Files.getContentUri("external");
        return context.getContentResolver().query(
                u,
                projection,
                SQL,
                null,
                sortOrder);
    }

    public static Cursor loadVideo(Context context) {
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE
                + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"; // 照片按时间倒排序
        // Queries the video table directly with every column, newest added first, and lets query
        // exceptions propagate.
        return context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                sortOrder);
    }
}
