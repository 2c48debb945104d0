package app.common;

import java.io.File;

/**
 * The moments' file helpers: the file tools of {@link FileCopier} (categories, copies, video
 * metadata) with the temp-file and video-size forms the publish page calls.
 */
public class FileUtils extends FileCopier {

    /** A new empty file with the given extension in the category's folder, or null. */
    public static File createTempFile(FileCategory category, String ext) {
        return createFile(category, ext);
    }

    /** {duration in ms, width, height} of the video at the path, read from its metadata. */
    public static String[] splitDimensions(String videoPath) {
        return getVideoSize(videoPath);
    }
}
