/*
 * Builds FileItem2 trees from the file system one level at a time. toFileItem copies a File's
 * name, path, size, directory flag, timestamp and extension. loadChildren lists an item's visible
 * entries, links each to its parent and records entry counts for subdirectories. rootFileItem
 * starts at the external storage directory, and FileItemComparator orders children with
 * directories first, then by name ignoring case.
 */
package file.chooser;

import android.os.Environment;

import app.filechooser.model.FileItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    public static File[] listVisibleFiles(File fileItem) {
        return fileItem.listFiles(pathname -> !pathname.isHidden());
    }

    public static FileItem2 loadChildren(FileItem2 fileItem) {
        List<FileItem2> children = new ArrayList<>();
        File[] files = listVisibleFiles(new File(fileItem.getPath()));
        // listFiles returns null when the path cannot be listed. In that case the item is returned
        // unchanged and its loaded flag is never set.
        if (files != null) {
            for (File item : files) {
                FileItem2 child = toFileItem(item);
                child.setParent(fileItem);
                children.add(child);
                if (item.isDirectory()) {
                    File[] fileItems = listVisibleFiles(item);
                    if (fileItems != null) {
                        // Only the subdirectory's visible entries are counted, for display; its
                        // own children are not loaded here.
                        child.setChildCount(fileItems.length);
                    }
                }
            }

            Collections.sort(children, new FileItemComparator());
            fileItem.setChildren(children);
            fileItem.setChildCount(children.size());
            fileItem.setLoaded(true);
        }
        return fileItem;
    }

    public static FileItem2 toFileItem(File file) {
        FileItem2 fileItem = new FileItem2();
        fileItem.setName(file.getName());
        fileItem.setPath(file.getPath());
        fileItem.setSize(file.length());
        fileItem.setDirectory(file.isDirectory());
        fileItem.setLastModified(file.lastModified());
        int dotPos = file.getName().lastIndexOf(".");
        // dotPos > 0 skips names without a dot and names that begin with one. For example,
        // "a.tar.gz" gets the extension "gz" and ".profile" gets none.
        if (dotPos > 0) {
            fileItem.setExtension(file.getName().substring(dotPos + 1));
        }
        return fileItem;
    }

    /**
     * 获取根目录
     */
    public static FileItem2 rootFileItem() {
        FileItem2 fileItem = toFileItem(Environment.getExternalStorageDirectory());
        loadChildren(fileItem);
        return fileItem;
    }

    public static class FileItemComparator implements Comparator<FileItem2> {

        @Override
        public int compare(FileItem2 f1, FileItem2 f2) {
            if (!f1.isDirectory() && !f2.isDirectory()) {
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
            // For a mixed pair the directory always sorts first, so folder "z" comes before file
            // "a.txt"; two directories fall through to the name comparison.
            if (f1.isDirectory() != f2.isDirectory()) {
                if (f1.isDirectory()) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        }

    }

}
