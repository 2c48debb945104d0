package file.chooser.loader;

import app.filechooser.model.FileItem2;

public interface FileLoadListener {
    /** Called on the main thread with a folder whose children are loaded. */
    void onDirectoryLoaded(FileItem2 dir);
}
