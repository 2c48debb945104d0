/*
 * Contract the transfer code relies on: an event stream, storage paths, and submitting media under
 * a key.
 */
package app.file.transfer;

import app.feed.model.MediaItem;
import app.feed.model.UploadProgress;
import io.reactivex.Observable;

public interface FileService {

    Observable<UploadProgress> getEvents();
    String getRootPath();
    String getCacheDir();
    void addItem(String key, MediaItem item);

}
