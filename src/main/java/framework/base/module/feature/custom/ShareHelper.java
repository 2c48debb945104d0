package framework.base.module.feature.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.framework.app.share.data.ShareData;
import com.quaralia.app.widget.sendto.SendToActivity;

/**
 * Shares a picture or file into the app: share() keeps what is shared, show() leaves its path waiting
 * (ShareData) and opens the send-to page, where the user picks the chats or colleagues it goes to.
 */
public class ShareHelper {

    private static final ShareHelper INSTANCE = new ShareHelper();

    public String title = "";
    public String content = "";
    public String url = "";
    public String imagePath = "";
    public boolean isImage;
    public Context context;

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    public void share(String title, String content, String url, String imagePath, boolean isImage, Context context) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imagePath = imagePath;
        this.isImage = isImage;
        this.context = context;
    }

    public void show() {
        ShareData.getInstance().sharePath = imagePath;
        Intent intent = new Intent(context, SendToActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        context = null;
    }
}
