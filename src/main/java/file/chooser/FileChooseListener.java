/*
 * Callback that receives the chosen files together with a wrapper around the chooser activity.
 */
package file.chooser;

import app.filechooser.model.FileItem2;

import java.util.List;

public interface FileChooseListener {
    void onChooseFile(ActivityCallbackWrapper activity, List<FileItem2> files);
}
