package com.zallavo.config;

import app.recall.FileUrlBuilder;

/**
 * The session's web addresses and file URLs under the names that the message, image and share code
 * calls ({@link KKVersionConfig#webUrl}). Hosts come from KKVersionConfig on every call, as in
 * FileUrlBuilder.
 */
public class WebUrlBuilder extends FileUrlBuilder {

    public WebUrlBuilder() {
        super("", 0);
    }

    /**
     * Base of the web pages under /fed.
     */
    public String getValue() {
        return getWebFedUrl();
    }

    /**
     * Base of the open (platform) API; empty before a sign-in, so callers fall back to the entered
     * server address.
     */
    public String getApiUrl() {
        return getWebOpenUrl();
    }

    /**
     * Base of the file server, empty before a sign-in.
     */
    public String getUploadUrl() {
        return getWebClientUrl();
    }

    public String getFileUrl(String fid, long fuid) {
        return buildFileGetShortUrl(fid, fuid);
    }

    public String getImageUrl(String mediaId, long fuid) {
        return buildFileGetShortUrl(mediaId, fuid);
    }

    public String buildMediaUrl(String mediaId, long fuid) {
        return buildFileGetShortUrl(mediaId, fuid);
    }

    public String buildWebUrl(String mediaId, long fuid) {
        return buildFileGetShortUrl(mediaId, fuid);
    }

    /**
     * The file URL with the signed-in user's token.
     */
    public String buildFullWebUrl(long uid, long cid, String mediaId, String accessToken, long fuid) {
        return buildFileGetUrl(uid, cid, mediaId, accessToken, fuid);
    }

    /**
     * Avatar URL of an image key, with the token, sized when both sizes are positive.
     */
    public String buildFileUrl(long uid, String fileKey, long fuid, String accessToken, int w, int h) {
        return buildAvatarUrlWithToken(uid, fileKey, fuid, accessToken, w, h);
    }

    public String getUserCardUrl(long cid, int deptId, long uid) {
        return buildUserCardUrl(uid, deptId, cid);
    }
}
