package storage;

import java.io.File;

/**
 * Access rights of the files the app writes for others to read (log archives that are uploaded or
 * shared).
 */
public class FileAccess {

    /**
     * Makes an existing file readable by every reader and writable by its owner only. Returns false
     * when the file is missing or its rights can't be changed.
     */
    public static boolean prepare(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean readable = file.setReadable(true, false);
        boolean writable = file.setWritable(true, true);
        return readable && writable;
    }
}
