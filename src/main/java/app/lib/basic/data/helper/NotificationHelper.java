package app.lib.basic.data.helper;

import android.content.Context;
import android.text.TextUtils;

import com.platform.common.util.device.NotifyHelper;

/**
 * 消息通知：通知标题是消息类型名，正文是消息标题。
 */
public class NotificationHelper extends NotifyHelper {
    private static final String DEFAULT_CHANNEL = "message";

    public NotificationHelper(Context context) {
        super(context);
    }

    public void setTypeName(String typeName) {
        super.setTitle(typeName);
    }

    @Override
    public void setTitle(String title) {
        setContent(title);
    }

    @Override
    public void show(int id, String channelId) {
        super.show(id, TextUtils.isEmpty(channelId) ? DEFAULT_CHANNEL : channelId);
    }
}
