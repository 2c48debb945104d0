package app.filechooser.model;

import java.util.List;

/**
 * A file or folder of the file chooser. A folder's children are filled in by
 * FileUtils.loadChildren, which marks it loaded; childCount is the number of visible entries.
 */
public class FileItem2 {
    private String name;
    private String path;
    private long size;
    private boolean directory;
    private long lastModified;
    private String extension;
    private FileItem2 parent;
    private List<FileItem2> children;
    private int childCount;
    private boolean loaded;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public FileItem2 getParent() {
        return parent;
    }

    public void setParent(FileItem2 parent) {
        this.parent = parent;
    }

    public List<FileItem2> getChildren() {
        return children;
    }

    public void setChildren(List<FileItem2> children) {
        this.children = children;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
