package framework.mobile.app.model;

import android.content.Intent;
import android.text.TextUtils;

import app.home.contract.LinkInfo;

/**
 * The file that the download page (DownloadActivity.go) was opened for, read from its intent: the file's
 * address ("url"), its name ("filename"), the kind of file, whose folder it goes to ("type"), the
 * attachment it belongs to ("attachguid", its own sub-folder), whether it starts at once ("defaultStart"),
 * opens when done ("openAfterComplete") and is fetched again even when already on disk ("reDownloaded").
 */
public class DownloadModel implements LinkInfo {

    private final Intent intent;

    public DownloadModel(Intent intent) {
        this.intent = intent;
    }

    /** The file's name. */
    @Override
    public String getIcon() {
        return string("filename");
    }

    /** The attachment's own folder under the kind's download folder ("" for none). */
    @Override
    public String getTarget() {
        return string("attachguid");
    }

    @Override
    public String getType() {
        return string("type");
    }

    @Override
    public boolean isExternal() {
        return intent.getBooleanExtra("defaultStart", false);
    }

    @Override
    public boolean isVisible() {
        return intent.getBooleanExtra("openAfterComplete", false);
    }

    @Override
    public String getUrl() {
        return string("url");
    }

    @Override
    public boolean isNative() {
        return intent.getBooleanExtra("reDownloaded", false);
    }

    private String string(String key) {
        String value = intent.getStringExtra(key);
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
