/*
 * Holds one process-wide ShareCallback that the share dialogs delegate external sharing to. The
 * field is volatile, so a handler set on one thread is visible on others, and null means such
 * shares are skipped.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import app.share2.ShareItem;
import app.share2.SharePlatform;

public class ShareHandler {
    public static volatile ShareCallback handler;

    public interface ShareCallback {
        void shareInApp(ShareItem item, String webUrl, String desc, FragmentActivity activity);
        void shareFile(Activity activity, File file, String title, String desc, SharePlatform platform, long ulUserId, String webUrl);
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
