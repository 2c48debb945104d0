/*
 * Builds a file URL from the session's base URL and a file id, so fid 42 gives
 * "<base>/file/get?fid=42".
 */
package app.file.transfer;

import app.network2.Session;

public class FileUrls {

    public static String fileUrlFormat = "%s/file/get?fid=%s";

    public static String buildFileUrl(String fid) {
        return String.format(fileUrlFormat, Session.getInstance().getUrlConfig().getBaseUrl(), fid);
    }
}
