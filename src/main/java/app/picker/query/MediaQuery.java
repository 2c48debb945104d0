/*
 * Builds MediaStore queries for the picker and returns the raw Cursor, leaving it to the caller to
 * read and close it. There are four kinds of query: all images and/or videos, image thumbnails,
 * the newest 40 files changed in the last 90 days, and the single latest image. The mode argument
 * is tested with BitUtils.testBit: bit 1 adds the image media type and bit 2 adds the video media
 * type, joined by OR. Some methods catch exceptions and return null, while others let the
 * ContentResolver's exceptions reach the caller.
 */
package app.picker.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.common.BitUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaQuery {

    /**
     * Only this wrapper and queryThumbnailList turn an exception into a null return, so callers of
     * these two must check for a null cursor.
     */
    public static Cursor queryMedia(Context context, int mode) {
        Cursor cursor = null;
        try {
            cursor = queryMediaByType(context, mode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cursor;
    }

    public static Cursor queryThumbnailList(Context context) {
        String[] projection = {
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };

        // Sorting by _id descending puts the most recently inserted thumbnail rows first.
        Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        String sortOrder = "_id DESC";
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, projection, null, null, sortOrder);
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Unlike queryMediaByType, this method adds WIDTH, HEIGHT and DURATION to the projection
     * whatever the mode is, and a query exception propagates to the caller.
     */
    public static Cursor queryRecentFiles(Context context, int mode) {
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.WIDTH,
                MediaStore.Files.FileColumns.HEIGHT, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.DURATION};

        // The LIMIT clause rides on the sort-order argument, so the provider returns at most 40
        // rows, newest modification first.
        String orderBy = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC LIMIT 0,40";

        // MediaStore stores DATE_MODIFIED in seconds, so the current time in milliseconds is
        // divided by 1000 before it is compared.
        long seconds = System.currentTimeMillis() / 1000;

        long currentMonth = seconds;
        // 90 * 24 * 60 * 60 = 7,776,000 seconds, so the window runs from 90 days ago up to now.
        long after90Days = seconds - 90 * 24 * 60 * 60;

        String selection = MediaStore.Files.FileColumns.DATE_MODIFIED + " <= " + currentMonth + " and " + MediaStore.Files.FileColumns.DATE_MODIFIED + " >= " + after90Days;

        StringBuilder sb = new StringBuilder();
        sb.append(selection);

        sb.append(" and (");
        // the separator is only needed after a media type condition inside the parentheses
        int typeStart = sb.length();

        if (BitUtils.testBit(mode, 1)) {
            sb.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }

        if (BitUtils.testBit(mode, 2)) {
            // An OR is needed only if the image condition was already written after the opening
            // parenthesis. Comparing against typeStart, rather than against zero, ignores the date
            // clause that comes earlier in the builder.
            if (sb.length() > typeStart) {
                sb.append(" OR ");
            }
            sb.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }

        sb.append(")");
        selection = sb.toString();

        Uri queryUri = MediaStore.Files.getContentUri("external");
        return context.getContentResolver().query(queryUri,
                projection, selection, null, orderBy);
    }

    public static Cursor queryLatestImage(Context context) {
        // LIMIT 0,1 keeps only the newest image by modification time. The null projection returns
        // every column.
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC LIMIT 0,1";
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return context.getContentResolver().query(queryUri,
                null, null, null, orderBy);
    }

    public static Cursor queryMediaByType(Context context, int mode) {
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME};

        StringBuilder sb = new StringBuilder();

        if (BitUtils.testBit(mode, 1)) {
            sb.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }

        if (BitUtils.testBit(mode, 2)) {
            // An OR is written only when the image condition is already in the builder. With only
            // bit 2 set, the selection is just the video condition.
            if (sb.length() > 0) {
                sb.append(" OR ");
            }
            sb.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);

            // The duration column is requested only when videos are included. The list then has 12
            // entries against the array's 11, so toArray cannot fit them in the passed array and
            // allocates a new, larger String[].
            List<String> list = new ArrayList<>(Arrays.asList(projection));
            list.add("duration");
            projection = list.toArray(projection);
        }

        String selection = sb.toString();
        // There is no LIMIT here, so every matching row comes back, newest added first.
        String orderBy = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        Uri queryUri = MediaStore.Files.getContentUri("external");
        return context.getContentResolver().query(queryUri,
                projection, selection, null, orderBy);

    }

}
