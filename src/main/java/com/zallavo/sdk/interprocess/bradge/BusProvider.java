package com.zallavo.sdk.interprocess.bradge;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands bus payloads too large for one binder call from the IM service process to the app
 * process. BusBradgeImpl stores the payload under a fresh uri and sends only the uri; MPBus
 * queries it. A query answers one chunk as a blob in the first row and, while more remains, the
 * uri of the next chunk in a second row.
 */
public class BusProvider extends ContentProvider {

    public static final String AUTHORITY = "com.quaralia.valvirio.epoint.oa.bus";
    public static final String uriTemplate = "content://" + AUTHORITY + "/blob/%s";

    /** Largest chunk a cursor row carries. */
    public static final int CHUNK = 512 * 1024;
    /** A payload nobody fetched within this time is dropped. */
    public static final long EXPIRE_MILLIS = 60 * 1000L;

    public static final Map<String, Blob> blobs = new ConcurrentHashMap<>();

    public static class Blob {
        public final byte[] data;
        public final long time;

        public Blob(byte[] data, long time) {
            this.data = data;
            this.time = time;
        }
    }

    public static void putBlob(String uri, byte[] data) {
        blobs.put(key(uri), new Blob(data, System.currentTimeMillis()));
    }

    public static void removeBlob(String uri) {
        blobs.remove(key(uri));
    }

    public static void evictExpired() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Blob>> it = blobs.entrySet().iterator();
        while (it.hasNext()) {
            if (now - it.next().getValue().time > EXPIRE_MILLIS) {
                it.remove();
            }
        }
    }

    public static void clearAll() {
        blobs.clear();
    }

    /** The stored payload's key: the uri without its offset parameter. */
    public static String key(String uri) {
        Uri u = Uri.parse(uri);
        return u.getPath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Blob blob = blobs.get(uri.getPath());
        MatrixCursor cursor = new MatrixCursor(new String[]{"data"});
        if (blob == null) {
            return cursor;
        }
        String offsetParam = uri.getQueryParameter("offset");
        int offset = offsetParam == null ? 0 : Integer.parseInt(offsetParam);
        int end = Math.min(blob.data.length, offset + CHUNK);
        cursor.addRow(new Object[]{Arrays.copyOfRange(blob.data, offset, end)});
        if (end < blob.data.length) {
            Uri next = uri.buildUpon().clearQuery().appendQueryParameter("offset", String.valueOf(end)).build();
            cursor.addRow(new Object[]{next.toString()});
        } else {
            // The last chunk has been read: the payload is done with.
            blobs.remove(uri.getPath());
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return blobs.remove(uri.getPath()) != null ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
