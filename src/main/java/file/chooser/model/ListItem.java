package file.chooser.model;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

import app.filechooser.model.FileItem2;

/**
 * One row of the file list: view type 1 for a folder, 2 for a file (FileChooseAdapter).
 */
public class ListItem implements MultiItemEntity {
    private final FileItem2 item;

    public ListItem(FileItem2 item) {
        this.item = item;
    }

    public FileItem2 getItem() {
        return item;
    }

    public FileItem2 getFile() {
        return item;
    }

    @Override
    public int getItemType() {
        return item.isDirectory() ? 1 : 2;
    }
}
