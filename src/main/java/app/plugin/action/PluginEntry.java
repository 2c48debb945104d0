/*
 * Holds the display and dispatch data for one plugin entry point: where it appears (entrance),
 * which chat kinds it serves (scope bit flags), its name, icon and id, and the ActionListener run
 * when it is tapped.
 */
package app.plugin.action;

import androidx.annotation.NonNull;

public class PluginEntry implements Cloneable {

    public static final int ENTRANCE_HOME = 1; // 首页入口
    public static final int ENTRANCE_INPUT_PLUS = 2; // 加号菜单入口
    public static final int ENTRANCE_MESSAGE = 3; // 消息菜单入口
    public static final int ENTRANCE_MY_MENU = 4; // 我的->机器人 入口

    public static final int SCOPE_GROUP = 1 << 2; // 群
    public static final int SCOPE_SINGLE = 1 << 1; // 单聊
    public static final int SCOPE_BOT = 1 << 3; // 机器人

    /**
     * Defaults to ENTRANCE_MESSAGE (3); entrance values are plain codes, not bit flags.
     */
    public int entrance = 3; // 入口类型，见上
    /**
     * Bit mask of SCOPE_* flags; the default 6 is SCOPE_GROUP (4) | SCOPE_SINGLE (2), so a new
     * entry covers group and single chats but not bots.
     */
    public int scope = 6;
    public int icondrawle = 0;
    public String name = ""; // 名称
    public String iconId = ""; // 图标
    public String id = "";
    public ActionListener action; // 回调

    /**
     * Object.clone makes a shallow copy, so the copy shares the same ActionListener and strings as
     * the original.
     */
    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ActionListener getAction() {
        return action;
    }

    public int getEntrance() {
        return entrance;
    }

    public int getIconDrawable() {
        return icondrawle;
    }

    public String getIconId() {
        return iconId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScope() {
        return scope;
    }

    public void setAction(ActionListener action) {
        this.action = action;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    public void setIconDrawable(int iconDrawable) {
        this.icondrawle = iconDrawable;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }
}
