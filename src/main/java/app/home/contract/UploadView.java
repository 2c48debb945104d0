/*
 * View contract for upload screens: an empty state, a file name, per-file progress, a result by
 * index, counts, and file groups as lists of lists with an index.
 */
package app.home.contract;

import java.io.File;
import java.util.List;

import app.lifecycle.BaseView;

public interface UploadView extends BaseView {

    void showUploadEmpty();

    void showUploadName(String name);

    void showUploadProgress(String data, int progress);

    void showUploadResult(boolean success, int index);

    void showCount(int progress, int total, int current);

    void showFiles(List<List<File>> data, int index);
}
