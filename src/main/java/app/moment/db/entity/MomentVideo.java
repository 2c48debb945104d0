/*
 * Holds one video attached to a moment as a plain row. It has the same fields and accessor pairs
 * as the image row: name, URLs, size, dimensions and type text, each also reachable under an alias
 * name.
 */
package app.moment.db.entity;

public class MomentVideo {

    /**
     * The id is a boxed Long, so it can be null, unlike the int dimension and size fields.
     */
    public Long id;
    public String momentId;
    public String name;
    public String url;
    public String thumbUrl;
    /**
     * Dimensions and size are plain ints, 0 until set.
     */
    public int width;
    public int height;
    public int size;
    public String mimeType;

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public int getHeight() {
        return this.height;
    }

    public Long getId() {
        return this.id;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getMomentId() {
        return this.momentId;
    }

    public int getSize() {
        return this.size;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public int getWidth() {
        return this.width;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    // The moment converters (MomentUtils) use the server's file names for these fields; the
    // columns keep them the same way (see VideoEntityDao): FID is url, WEB_URL thumbUrl, MD5
    // mimeType and EXT name.
    public String getFid() {
        // The aliases share storage with the plain fields: setWebUrl("t") makes getThumbUrl return
        // "t", and setExt changes what getName returns.
        return this.url;
    }

    public void setFid(String fid) {
        this.url = fid;
    }

    public String getWebUrl() {
        return this.thumbUrl;
    }

    public void setWebUrl(String webUrl) {
        this.thumbUrl = webUrl;
    }

    public String getMd5() {
        // Md5 and mimeType are one field, so storing a hash here leaves getMimeType returning that
        // hash.
        return this.mimeType;
    }

    public void setMd5(String md5) {
        this.mimeType = md5;
    }

    public String getExt() {
        return this.name;
    }

    public void setExt(String ext) {
        this.name = ext;
    }
}
