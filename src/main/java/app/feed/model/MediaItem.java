/*
 * Describes one picked image or video: its path, date taken, extension, cover, description and
 * type. Items are built through the two factories and ordered by date taken, so a sorted list runs
 * oldest first.
 */
package app.feed.model;

import android.text.TextUtils;

public class MediaItem implements Comparable<MediaItem> {
    public String path;
    public long dateTaken;
    public String extension="";
    public String cover="";
    public String description="";
    public String type="";


    /**
     * The factories set type and extension together, but isVideo reads only the extension, so
     * createVideo items report true and createImage items report false.
     */
    public static MediaItem createImage(String path) {
        MediaItem item = new MediaItem();
        item.setPath(path);
        item.setType("image");
        item.setExtension("jpg");
        return item;
    }

    public static MediaItem createVideo(String path) {
        MediaItem item = new MediaItem();
        item.setPath(path);
        item.setType("video");
        item.setExtension("mp4");
        return item;
    }

    @Override
    public int compareTo(MediaItem item) {
        // Long.compare gives ascending dateTaken without the overflow a subtraction could cause.
        // Equal dates compare as 0, and dateTaken stays 0 until setDateTaken is called.
        return Long.compare(dateTaken, item.dateTaken);
    }

    public String getPath() {
        return path;
    }

    public String getExtension() {
        return extension;
    }



    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public boolean isVideo() {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }

        return extension.endsWith("mp4");
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }



    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setType(String type) {
        this.type = type;
    }
}
