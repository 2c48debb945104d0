/*
 * Builds HTTP URLs for file downloads, avatars, user cards and file previews by filling fixed
 * templates with a base address and query parameters. Each base address is read from
 * KKVersionConfig on every call, using the first entry of the configured list; the constructor
 * arguments and setBaseUrl play no part in the output. When a list is null or empty the base is an
 * empty string, and the result begins with the path alone. Where a URL carries a client version or
 * device type, it uses a fixed value.
 */
package app.recall;

import com.zallavo.config.KKVersionConfig;
import com.zallavo.sdk.api.EDevType;

import app.common.density.DeviceId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FileUrlBuilder implements FileUrlProvider {

    /**
     * Placeholders in order: base, token, fid, uid, cid, client version, device type, fuid. fuid
     * is passed as a string, so its slot is %s.
     */
    public static String fileGetFormat = "%s/file/get?access_token=%s&fid=%s&uid=%d&cid=%d&client_ver=%s&dev_type=%d&fuid=%s";
    public static String fileGetShortFormat = "%s/file/get?fid=%s&fuid=%s";
    public static String userCardFormat = "%s/im/user/card/%d/%d/%d?client_ver=%s&dev_type=%d";
    public static String filePreviewFormat = "%s/fed/extra-page/filePreview.html?cid=%d&uid=%d&access_token=%s&fid=%s&fileName=%s&dev_type=%d&fuid=%s&client_ver=%s&client_umid=%s&host=%s&water_mark=%s";


    public FileUrlBuilder(String url, int port) {
    }

    @Override
    public String getWebOpenUrl() {
        List<String> webOpenUrl = KKVersionConfig.getWebOpenUrl();
        // Only the first configured entry is used; a null or empty list yields an empty string
        // rather than an exception.
        if (null == webOpenUrl ||  0 == webOpenUrl.size()) {
            return "";
        }
        return webOpenUrl.get(0);
    }

    @Override
    public String getWebClientUrl() {
        List<String> webClientUrl = KKVersionConfig.getWebClientUrl();
        if (null == webClientUrl ||  0 == webClientUrl.size()) {
            return "";
        }
        return webClientUrl.get(0);
    }

    @Override
    public String buildUserCardUrl(long uid, int type, long cid) {
        // Example: uid 5, type 1, cid 9 and base B give
        // B/im/user/card/5/1/9?client_ver=7.0.0&dev_type=961.
        String urlFormat = String.format(userCardFormat,
                getWebClientUrl(), uid,
                type, cid, "7.0.0", 961);
        return urlFormat;
    }

    @Override
    public String getWebFedUrl() {
        List<String> webFedUrl = KKVersionConfig.getWebFedUrl();
        if (null == webFedUrl ||  0 == webFedUrl.size()) {
            return "";
        }
        return webFedUrl.get(0);
    }

    /**
     * 设置base:域名
     */
    @Override
    public void setBaseUrl(String baseUrl) {
        // 不设置
    }

    @Override
    public String buildFileGetUrl(long uid, long cid,
                                  String strFid, String accessToken, long fuId) {
        // dev_type is the ordinal of EDevType.EDEVTYPEANDROID, so reordering that enum changes the
        // value sent.
        return String.format(fileGetFormat,
                getWebClientUrl(), accessToken,
                strFid, uid, cid, "7.0.0",EDevType.EDEVTYPEANDROID.ordinal(),fuId+"");
    }

    @Override
    public String buildAvatarUrlWithToken(long uid, String strFid, long fuId, String accessToken, int w, int h) {
        String url = buildAvatarUrlNoToken(uid, strFid, fuId, w, h);
        // The token is appended without URL encoding and comes after any size parameters.
        url += "&access_token=" + accessToken;
        return url;
    }

    @Override
    public String buildFileGetShortUrl(String strFid, long fuId) {
        return String.format(fileGetShortFormat,
                getWebClientUrl(),
                strFid, fuId+""
        );
    }

    @Override
    public String buildFilePreviewUrl(long cid, long currUid, String fid, String strSid, String name, long toUid,boolean waterMark) {

        String imei= DeviceId.deviceId;
        int devType = EDevType.EDEVTYPEANDROID.ordinal();
        String host = WebPortalUrls.getWebGoUrl().toLowerCase();
        String encodedName = "";
        host = host.replace("http://", "");
        host = host.replace("https://", "");
        try {
            // If encoding fails, the name stays empty and the preview URL is still built.
            encodedName = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // waterMark is written as 1 or 0, and the host is sent without its scheme.
        return String.format(filePreviewFormat,getWebFedUrl(), cid, currUid, fid,
                strSid, encodedName, devType, toUid + "", "7.0.0", imei, host,waterMark?1:0);
    }

    @Override
    public String buildAvatarUrl(long uid, long cid, String fid, long fuid,String access_token, int w, int h) {
        StringBuilder builder = new StringBuilder();
        builder.append(getWebClientUrl());
        builder.append("/file/get_avatar");
        builder.append("?fid=");
        builder.append(fid);
        builder.append("&fuid=");
        builder.append("" + fuid);
        builder.append("&cid=");
        builder.append("" + cid);
        builder.append("&uid=");
        builder.append("" + uid);
        builder.append("&dev_type=");
        builder.append("" + EDevType.EDEVTYPEANDROID.ordinal());
        builder.append("&client_ver=");
        builder.append("7.0.0");
        builder.append("&access_token=");
        builder.append(access_token);
        // Size is added only when both dimensions are positive; for example, w=120 and h=0 adds
        // neither.
        if (w > 0 && h > 0) {
            builder.append("&w=");
            builder.append(w);
            builder.append("&h=");
            builder.append(h);
        }
        return builder.toString();
    }

    /**
     * Uses the same path and fid/fuid parameters as buildAvatarUrl but adds no cid, uid, device,
     * version or token; buildAvatarUrlWithToken builds on this result.
     */
    public String buildAvatarUrlNoToken(long uid, String fid,
                                        long fuid, int w, int h) {
        StringBuilder builder = new StringBuilder();
        builder.append(getWebClientUrl());
        builder.append("/file/get_avatar");
        builder.append("?fid=");
        builder.append(fid);
        builder.append("&fuid=");
        builder.append("" + fuid);
        if (w > 0 && h > 0) {
            builder.append("&w=");
            builder.append(w);
            builder.append("&h=");
            builder.append(h);
        }
        return builder.toString();
    }

}
