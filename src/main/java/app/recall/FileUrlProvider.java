/*
 * Declares the URL-building operations a file and avatar URL source must supply, together with
 * getters for the base web addresses those URLs begin with; FileUrlBuilder implements it.
 */
package app.recall;

public interface FileUrlProvider {

    /**
     * 获取访问url
     */
    String buildFileGetUrl(long uid, long cid,
                           String strSid, String accessToken, long fuId);

    /**
     * Builds a download URL that carries only the file id and the owner id.
     */
    String buildFileGetShortUrl(String strFid, long fuId);

    /**
     * 生成头像Url
     */

    String buildAvatarUrlWithToken(long cid, String fid, long fuid, String access_token, int w, int h);

    String buildAvatarUrl(long uid, long cid, String fid, long fuid,String access_token, int w, int h);


    /**
     * 生成用户卡片Url
     */
    String buildUserCardUrl(long uid, int type, long cid);

    /**
     * 生成文件预览url
     */
    String buildFilePreviewUrl(long cid, long currUid, String fid, String strSid, String name, long toUid,boolean waterMark);


    /**
     * 设置base:域名
     */
    void setBaseUrl(String baseUrl);

    String getWebClientUrl();

    /**
     * 获取打开底层路由
     */
    String getWebOpenUrl();

    String getWebFedUrl();
}
