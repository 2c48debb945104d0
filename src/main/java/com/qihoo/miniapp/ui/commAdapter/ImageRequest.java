/*
 * Holds one viewer image: its file id, full URL, optional thumbnail URL and pixel size;
 * ImageLayout uses the size to choose between the normal and the large-image view.
 */
package com.qihoo.miniapp.ui.commAdapter;

import android.net.Uri;

public class ImageRequest {
    public String fid;
    public Uri url;
    /**
     * Thumbnail URL; may be null, in which case showNormalImage sets no low-res request.
     */
    public Uri tUrl;
    /**
     * Width and height passed to the size check in showImage, along with the full URL.
     */
    public int w;
    public int h;

    public ImageRequest(String _fid, Uri _url, Uri _tUrl, int _w, int _h) {
        fid = _fid;
        url = _url;
        tUrl = _tUrl;
        w = _w;
        h = _h;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public Uri getUrl() {
        return url;
    }

    public void setUrl(Uri url) {
        this.url = url;
    }

    public Uri gettUrl() {
        return tUrl;
    }

    public void settUrl(Uri tUrl) {
        this.tUrl = tUrl;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
