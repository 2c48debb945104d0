/*
 * Plain holder for a share's image URL, path and title.
 */
package com.qihoo.miniapp.share;

public class Share {
    public String imageUrl;
    public String path;
    public String title;
}
