/*
 * Pairs one media item with the upload progress reported for it under a key; storing progress also
 * points the item's cover at the progress path.
 */
package app.feed.model;

public class TaskEntry {

    public String key;

    public MediaItem media;

    public UploadProgress progress;

    public TaskEntry(String key, MediaItem media) {
        this.key = key;
        this.media = media;
    }

    public MediaItem getMedia() {
        return media;
    }

    public String getKey() {
        return key;
    }

    public UploadProgress getProgress() {
        return progress;
    }

    public boolean isDone() {
        // An entry with no progress yet counts as not done; otherwise done means status 0, checked
        // through isPending.
        if (progress == null) {
            return false;
        }
        return progress.isPending();
    }


    public void setProgress(UploadProgress progress) {
        this.progress = progress;
        media.setCover(progress.getPath());
    }
}
