package com.zallavo.view.bottomPhotoView.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One album of the picker: a folder of the phone's media (or "recent", "videos"), its cover and
 * its pictures.
 */
public class AlbumInfo implements Serializable {

    private final int imageId;
    private final String absolutePath;
    private final String filePath;
    private final String albumName;
    private final List<PhotoInfo> list;

    public AlbumInfo(int imageId, String absolutePath, String filePath, String albumName, List<PhotoInfo> list) {
        this.imageId = imageId;
        this.absolutePath = absolutePath;
        this.filePath = filePath;
        this.albumName = albumName;
        this.list = list;
    }

    /** The media id of the cover picture. */
    public int getImageId() {
        return imageId;
    }

    /** The cover's path on the phone. */
    public String getAbsolutePath() {
        return absolutePath;
    }

    /** The cover as a "file://" URI. */
    public String getFilePath() {
        return filePath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public List<PhotoInfo> getList() {
        return list;
    }

    /** The album's pictures by their path on the phone, so that other albums can reuse them. */
    public Map<String, PhotoInfo> getNewPhotoInfoMap() {
        Map<String, PhotoInfo> map = new HashMap<>();
        if (list != null) {
            for (PhotoInfo info : list) {
                map.put(info.getAbsolutePath(), info);
            }
        }
        return map;
    }
}
