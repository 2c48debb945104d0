package app.chat.session;

import com.zallavo.util.PreferenceManager;

import app.notify.NotifyPrefs;

public class ChatPreferences {


    /**
     * Reads the saved value. showDept is only the default used when nothing has been saved yet.
     */
    public static boolean isShowDept() {
        return PreferenceManager.get(NotifyPrefs.errTag, "chat_show_dept", showDept);
    }

    public static void setShowDept(boolean isShowDept) {
        PreferenceManager.save(NotifyPrefs.errTag, "chat_show_dept", isShowDept);
    }

    public static boolean showDept = false; //部门信息 默认关闭


}
