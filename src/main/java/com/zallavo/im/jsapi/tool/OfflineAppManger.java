/*
 * Manages offline web app packages stored under the external files directory in
 * offline_app/<corpId>/<st>. A package zip is fetched by fid through ApiFileManager and extracted
 * with upZipFile, and the fid is then written to a profile file that marks the unpacked version.
 * Opening a page first checks that profile against the expected fid, then reads
 * offlineAppConfig.json. It resolves the requested page or the home page inside the app folder and
 * appends the config's nav settings as URL parameters. Failures surface as AppMissException,
 * VersionLowException, ConfigMissException or IndexMissException.
 */
package com.zallavo.im.jsapi.tool;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zallavo.im.jsapi.ApiFileManager;
import com.zallavo.im.jsapi.exception.offlineApp.AppMissException;
import com.zallavo.im.jsapi.exception.offlineApp.ConfigMissException;
import com.zallavo.im.jsapi.exception.offlineApp.IndexMissException;
import com.zallavo.im.jsapi.exception.offlineApp.VersionLowException;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;

import app.common.AppGlobals;
import app.common.ZipExtractor;
import app.hash.TransIdGenerator;
import app.url.UrlUtils;
import app.helper.CacheCleaner;

import io.reactivex.Observable;
import io.reactivex.functions.Action;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class OfflineAppManger {
    public static final String HOME_PAGE = "homePage"; //必传
    /**
     * Optional config keys; their values, empty when absent, are always copied into the page URL
     * parameters.
     */
    public static final String NAV_COLOR = "navBgColor";
    public static final String SHARE_HIDE = "navShareHide";

    public static final String OFFLINE_APP_PATH = "offline_app";
    /**
     * Name of the file in each app folder that holds the fid of the unpacked package.
     */
    public static final String PROFILE = "profile";
    public static final String CONFIG = "offlineAppConfig.json";

    /**
     * File type passed to ApiFileManager for both downloads and path lookups of package zips.
     */
    public static final String OFFLINE_MINE = "zip";

    /**
     * Creates the folder and the profile file when they are missing, then overwrites the profile
     * with the fid bytes in the platform default charset. Returns false on a null folder, a failed
     * mkdirs or createNewFile, or an IOException.
     */
    public static boolean writeAppProfile(File APP_PATH, String file) {
        FileOutputStream outputStream;
        try {
            if (APP_PATH == null) {
                return false;
            }
            if (!APP_PATH.exists()) {
                if (!APP_PATH.mkdirs()) {
                    return false;
                }
            }
            File mProfile = new File(APP_PATH, PROFILE);
            if (!mProfile.exists()) {
                if (!mProfile.createNewFile()) {
                    return false;
                }
            }
            outputStream = new FileOutputStream(mProfile);
            try {
                outputStream.write(file.getBytes());
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins the profile's lines with no separator, so a trailing newline never becomes part of the
     * fid. A missing profile throws AppMissException, which checkAndDownload answers with a
     * download.
     */
    public static String readAppProfile(File APP_PATH) throws Exception {
        File mProfile = new File(APP_PATH, PROFILE);
        if (!mProfile.exists()) {
            throw new AppMissException();
        }
        BufferedReader reader = new BufferedReader(new FileReader(mProfile));
        String line;
        StringBuffer buffer = new StringBuffer();
        try {
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } finally {
            reader.close();
        }
        return buffer.toString();
    }

    /**
     * Resolves offline_app/<corpId>/<st> and creates it if needed; for example, corpId 12 and st
     * "abc" give offline_app/12/abc. CacheCleaner.deleteCacheFile runs on the whole offline root
     * on every call, before the path is built.
     */
    public static File GET_APP_PATH(long corpId, String st) {
        File offlineApp = getOfflineAppDir();
        CacheCleaner.deleteCacheFile(offlineApp.getAbsolutePath());
        String appId = corpId + File.separator + st;
        File file = new File(offlineApp, appId);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static Observable<ZipExtractor.ExtractProgress> upZipFile(File fro, File to, String fid) {
        // The profile is written only in doOnComplete, so it changes only after extraction
        // finishes; a failed extraction leaves the previous marker in place.
        return ZipExtractor.extractZip(fro, to.getAbsolutePath()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                writeAppProfile(to, fid);
            }
        });
    }

    public static Observable<FileLoadHolder> downloadFile(String fid) {
        return ApiFileManager.getInstance().downloadFile(TransIdGenerator.generate(), fid, 0, OFFLINE_MINE);
    }

    /**
     * When checkDownload returns true, a profile matching fid gives an error stream, while a
     * missing or different profile, or any other exception, starts a fresh download. Otherwise a
     * finished holder is built from the file already at the download path, with progress and
     * length both set to its size and ret set to 0.
     */
    public static Observable<FileLoadHolder> checkAndDownload(File requestPath, String fid) {
        if (ApiFileManager.getInstance().checkDownload(fid, OFFLINE_MINE)) {
            try {
                checkOfflineAppVersion(requestPath, fid);
                return Observable.error(new IllegalStateException("checkDownload fail"));
            } catch (Exception e) {
                e.printStackTrace();
                return OfflineAppManger.downloadFile(fid);
            }
        } else {
            File downloadFile = new File(ApiFileManager.getApiDownloadPath(fid, OFFLINE_MINE));
            FileLoadHolder holder = new FileLoadHolder();
            holder.setFid(fid);
            holder.setuProgress((int) downloadFile.length());
            holder.setMaxLen((int) downloadFile.length());
            holder.setsLocalPath(downloadFile.getAbsolutePath());
            holder.setsTransId(fid);
            holder.setRet(0);
            return Observable.just(holder);
        }
    }

    /**
     * For example, corpId 12 and transId "t1" give "12_t1.zip".
     */
    public static String createZipFileName(long corpId, String transId) {
        return corpId + "_" + transId + ".zip";
    }

    public static File getOfflineAppDir() {
        return AppGlobals.appContext.getExternalFilesDir(OFFLINE_APP_PATH);
    }


    public static boolean isOfflineUrl(String url) {
        if (!TextUtils.isEmpty(url) &&
                (url.startsWith("file://"))) {
            try {
                Uri uri = Uri.parse(url);
                String path = uri.getScheme()
                        + "://" + uri.getPath();
                File luri = new File(URI.create(path));

                if (luri.getCanonicalPath().startsWith(getOfflineAppDir().getCanonicalPath())) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 比对版本信息
     *
     * @throws Exception 无包   版本信息不一致
     */
    public static void checkOfflineAppVersion(File file, String fid) throws Exception {
        // A profile equal to fid returns normally. On a mismatch with a non-empty profile, the
        // file at the old fid's download path is deleted; any mismatch then throws
        // VersionLowException. A missing profile throws AppMissException from readAppProfile.
        String s = readAppProfile(file);
        if (!TextUtils.equals(s, fid)) {
            //删除老版本
            if (!TextUtils.isEmpty(s)) {
                File oldPro = new File(ApiFileManager.getApiDownloadPath(s, OFFLINE_MINE));
                if (oldPro.exists()) {
                    oldPro.delete();
                }
            }

            throw new VersionLowException();
        }
    }

    public static String openOfflineAppIndex(long corpId, String st,String fid,@Nullable Map<String, String> init) throws Exception {
        Uri uri;
        // A null map is replaced by a new one; a map passed by the caller is filled in place with
        // the nav values.
        if (init == null) {
            init = new HashMap<>();
        }
        File file = GET_APP_PATH(corpId, st);
        // The version check runs before the config is read, so a stale package fails with
        // VersionLowException rather than a config error.
        checkOfflineAppVersion(file, fid);

        JSONObject appCongfig = getIndexConfig(file);

        String url = appCongfig.optString(HOME_PAGE);

        if (!TextUtils.isEmpty(url)) {
            File file1 = new File(file, url);
            // isInsideDir stops a home page such as "../x.html" from pointing outside the app
            // folder.
            if (file1.exists() && isInsideDir(file, file1)) {
                uri = Uri.fromFile(file1);
            } else {
                throw new IndexMissException();
            }
        } else {
            throw new IndexMissException();
        }
        String navBgColor = appCongfig.optString(NAV_COLOR);
        String navShareHide = appCongfig.optString(SHARE_HIDE);
        init.put(NAV_COLOR, navBgColor);
        init.put(SHARE_HIDE, navShareHide);

        return UrlUtils.appendParams(uri.toString(), init);
    }

    /**
     * Returns the part of an offline file URL below the corpId and st folders, or "" for
     * non-offline URLs, for no match and on errors. For root plus "/12/abc/pages/a.html", the
     * remainder "/12/abc/pages/a.html" matches with group "pages/a.html". Folder names with
     * characters outside \w don't match.
     */
    public static String getRelativePath(String fileUri) {
        try {
            if (!TextUtils.isEmpty(fileUri)) {
                if (OfflineAppManger.isOfflineUrl(fileUri)) {
                    Uri uri = Uri.parse(fileUri);
                    String path = uri.getScheme()
                            + "://" + uri.getPath();
                    File luri = new File(URI.create(path));

                    String root = luri.getCanonicalPath();

                    CharSequence left = root.subSequence(getOfflineAppDir().getCanonicalPath().length(), root.length());

                    Matcher matcher = Pattern.compile("\\w+" + File.separator + "\\w+" + File.separator + "(.*)").matcher(left);
                    while (matcher.find()) {
                        return matcher.group(1);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Applies the same path and version checks as opening a page, but returns the parsed config
     * itself.
     */
    public static JSONObject getOfflineConfig(long corpId, String st, String fid) throws Exception {
        File file1 = GET_APP_PATH(corpId, st);
        checkOfflineAppVersion(file1, fid);
        return getIndexConfig(file1);
    }

    /**
     * Lines are joined without separators and trailing commas before "}" are removed. A missing
     * file, a read failure and a parse failure all end in ConfigMissException.
     */
    public static  JSONObject getIndexConfig(File file1) throws ConfigMissException {
        //定读取config  配置
        File file2 = new File(file1, CONFIG);
        if (!file2.exists()) {
            throw new ConfigMissException();
        } else {
            //解析
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file2));
                String line;
                StringBuffer buffer = new StringBuffer();
                try {
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                } finally {
                    reader.close();
                }
                String content = buffer.toString();
                return new JSONObject(formateJson(content));
            } catch (Exception e) {
                e.printStackTrace();
                throw new ConfigMissException();
            }
        }
    }

    public static String formateJson(String json) {
        // Removes a comma followed only by whitespace before a closing brace, so {"a":1, } becomes
        // {"a":1}; commas before "]" are left alone.
        return json.replaceAll(",\\s*\\}","}");
    }

    private static boolean isInsideDir(File dir, File child) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String childPath = child.getCanonicalPath();
        // The appended separator means the folder itself doesn't count as inside, and a sibling
        // whose name merely starts with the folder's name is rejected.
        return childPath.startsWith(dirPath + File.separator);
    }

    /**
     * 离线包
     *
     * @param init 预设置好的参数
     */
    public static String findOfflineAppUri(long corpId, String st, String fid, String sUrl, @Nullable Map<String, String> init) throws Exception {

        // A non-empty sUrl takes precedence over the config's home page. Either must name an
        // existing file inside the app folder, or IndexMissException is thrown, and init is filled
        // in place as in openOfflineAppIndex.
        if (init == null) init = new HashMap<>();
        Uri uri = null;
        File file = GET_APP_PATH(corpId, st);
        checkOfflineAppVersion(file, fid);
        JSONObject appCongfig = getIndexConfig(file);
        if (!TextUtils.isEmpty(sUrl)) {
            File file1 = new File(file, sUrl);
            if (file1.exists() && isInsideDir(file, file1)) {
                uri = Uri.parse(Uri.fromFile(file1).toString());
            } else {
                throw new IndexMissException();
            }
        } else {
            String url = appCongfig.optString(HOME_PAGE);
            if (!TextUtils.isEmpty(url)) {
                File file1 = new File(file, url);
                if (file1.exists() && isInsideDir(file, file1)) {
                    uri = Uri.parse(Uri.fromFile(file1).toString());
                } else {
                    throw new IndexMissException();
                }
            } else {
                throw new IndexMissException();
            }
        }
        String navBgColor = appCongfig.optString(NAV_COLOR);
        String navShareHide = appCongfig.optString(SHARE_HIDE);
        init.put(NAV_COLOR, navBgColor);
        init.put(SHARE_HIDE, navShareHide);
        return UrlUtils.appendParams(uri.toString(), init);
    }

    /**
     * 简单拼接
     */
    public static String setParam(String[] key, String[] value) {
        // Joins pairs as key=value& with no encoding, skipping any pair with an empty key or
        // value; keys {"a","b"} with values {"1",""} give "a=1&". A value array shorter than the
        // key array ends in an exception and a null result.
        try {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < key.length; i++) {
                if (key[i] == null || TextUtils.isEmpty(key[i])) continue;
                if (value[i] == null || TextUtils.isEmpty(value[i])) continue;
                stringBuffer.append(key[i]).append("=").append(value[i]).append("&");
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
