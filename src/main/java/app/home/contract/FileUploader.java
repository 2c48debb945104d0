/*
 * File upload contract: files are held as groups of lists, selected and uploaded asynchronously
 * through ApiCallback, and checked through synchronous queries such as hasFiles and isUploading.
 */
package app.home.contract;

import java.io.File;
import java.util.List;

import app.net.api.ApiCallback;

public interface FileUploader {

    void clearFiles();

    List<List<File>> getFileGroups();

    boolean hasFiles();

    void selectFiles(ApiCallback callback);

    boolean isUploading();

    String[] getFileNames();

    String getTitle();

    void uploadFiles(List<File> files, ApiCallback callback);

    void reverseList();

}
