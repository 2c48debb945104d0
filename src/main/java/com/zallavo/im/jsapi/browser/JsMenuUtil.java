/*
 * Builds the right-hand toolbar actions of a web page from title-menu entries. A caller must first
 * hand over a Menu through initMenu, and until then every menu operation returns without doing
 * anything. Each entry's iconId key is looked up in a table of icon string resources filled in the
 * constructor: a known key shows the icon text, and any other key falls back to the entry's text.
 * setRightListMenu clears the menu, then shows up to two entries as separate action items, or else
 * shows the first one and puts the rest under a "more" overflow provider. Clicks on action items
 * or overflow rows are passed back to each entry's own listener.
 */
package com.zallavo.im.jsapi.browser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.quaralia.ccim.R;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.zallavo.im.ui.jsapi.title.TitleActionProvider;

import app.common.AppGlobals;
import app.common.CollectionUtils;
import app.common.Logger;
import app.helper.ColorUtils;
import app.theme.ThemeStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class JsMenuUtil {
    /**
     * Null until initMenu runs, and every method that touches it checks for that first.
     */
    public Menu menu;
    public Context context;

    /**
     * These keys are matched against TitleMenu.iconId. A key that is not in hashMap makes the
     * entry show its text instead of an icon.
     */
    public static final String SHARE = "share";//分享
    public static final String SCAN = "scan";//扫一扫
    public static final String FILTER = "filter";//过滤按钮
    public static final String ADD = "add";//添加按钮
    public static final String CREATE = "create";//新建按钮
    public static final String MORE = "more";//更多菜单
    public static final String FILE = "file";//文件
    public static final String PHOTO = "photo";//照片
    public static final String CALENDAR = "calendar";//日历
    public static final String SCHEDULE = "schedule";//日程
    public static final String NAMECARD = "namecard";//名片
    public static final String PERSONAL = "personal";//我的
    public static final String FOLDER = "folder";//文件夹
    public static final String TRASH = "trash";//回收站
    public static final String EDIT = "edit";//编辑
    public static final String TIME = "time";//时间
    public static final String ORG = "org";//机构
    public static final String GROUP = "group";//群组
    public static final String OK = "ok";//确定
    public static final String SEND = "send";//发送
    public static final String BACK = "back";//返回
    public static final String SEARCH = "search";//搜索
    public static final String APPINFO = "AppInfo";//通知
    public static final String PULLDOWN = "pulldown";//下拉
    public static final String SETTING = "setting";//设置中心
    public static final String REPLY = "reply";//回复
    public static final String AFFIRM = "affirm";//确认按钮
    public static final String ADDFRIEND = "addfriend";//添加好友
    public static final String FORWARD = "forward";//转发按钮
    public static final String APPSTORE = "AppStore";//应用商店

    /**
     * Id of the hidden placeholder item that hiddenAllMenu re-adds after each clear and that
     * setIconMenu shows.
     */
    public static final int ICON_ID = -1;//图标的唯一id
    public static final int SINGLE_ID = -10;
    /**
     * Stored as the string "-100" in the id of the entry that setShareMenu creates.
     */
    public static final int SHARE_ID = -100;//分享菜单的id


    /**
     * Field initializers run before this body, so hashMap already exists for these puts, and the
     * theme color set here replaces the 0xffffffff default.
     */
    public JsMenuUtil(Context context) {
        hashMap.put(TRASH, R.string.icon_delete);
        hashMap.put(TIME, R.string.icon_time);
        hashMap.put(SETTING, R.string.icon_setting);
        hashMap.put(SEND, R.string.icon_send);
        hashMap.put(SCAN, R.string.icon_bt_scan);
        hashMap.put(REPLY, R.string.icon_reply);
        hashMap.put(PHOTO, R.string.icon_photo);
        hashMap.put(PERSONAL, R.string.icon_bt_my);
        hashMap.put(ORG, R.string.icon_org);
        hashMap.put(OK, R.string.icon_ok);
        hashMap.put(MORE, R.string.icon_more);
        hashMap.put(GROUP, R.string.icon_bt_group);
        hashMap.put(FORWARD, R.string.icon_forward);
        hashMap.put(FOLDER, R.string.icon_folder);
        hashMap.put(FILE, R.string.icon_file);
        hashMap.put(EDIT, R.string.icon_edit);
        hashMap.put(CREATE, R.string.icon_create);
        hashMap.put(CALENDAR, R.string.icon_calendar);
        hashMap.put(ADDFRIEND, R.string.icon_tab_addresslist);
        hashMap.put(ADD, R.string.icon_bt_add);
        hashMap.put(SEARCH, R.string.icon_bt_search);
        hashMap.put(FILTER, R.string.icon_biz_nav_filter);
        hashMap.put(SHARE, R.string.icon_bt_share);
        hashMap.put(AFFIRM, R.string.icon_affirm);
        hashMap.put(SCHEDULE, R.string.icon_schedule);
        hashMap.put(NAMECARD, R.string.icon_namecard);
        hashMap.put(BACK, R.string.icon_bt_back);
        hashMap.put(PULLDOWN, R.string.icon_pulldown);
        hashMap.put(APPINFO, R.string.icon_icon_appinform);
        hashMap.put(APPSTORE, R.string.icon_nav_shop);
        this.context = context;
        textColor = ThemeStore.getNavTitleTextColor(AppGlobals.appContext);
    }

    /**
     * Maps an iconId key to a string resource id. getString resolves that id to the icon text.
     */
    public HashMap<String, Integer> hashMap = new HashMap<>();

    /**
     * 全局设置menu的文字颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Default for parseColor when an entry has no usable color of its own. initMenu overwrites it,
     * so a setTextColor call made before initMenu is lost.
     */
    public int textColor = 0xffffffff;

    public void initMenu(Context context, Menu menu) {
        this.menu = menu;
        // Switches to the alternate nav-title color for the context that owns this menu.
        this.textColor = ThemeStore.getNavTitleTextColorAlt(context);
    }

    /**
     * 设置右上角分享菜单
     *
     * @param text      菜单文字
     * @param textColor 菜单文字颜色
     */
    public void setShareMenu(JsWebContract.OnMenuItemClickListener itemClickListener, String text, String textColor) {
        JsWebContract.TitleMenu menu = new JsWebContract.TitleMenu();
        menu.text = text;
        menu.iconId = SHARE;
        menu.id = String.valueOf(SHARE_ID);
        menu.textColor = textColor;
        menu.onMenuItemClickListener = itemClickListener;
        // The menu is not cleared first, so the share action is added next to whatever items are
        // already shown.
        addActionItem(menu);
    }

    /**
     * 设置右上角列表菜单-含有多个菜单选项
     */
    public void setRightListMenu(JsWebContract.OnMenuItemClickListener itemClickListener, Collection<JsWebContract.TitleMenu> lists) {
        // Clears the menu before the empty check, so passing an empty or null collection removes
        // all existing actions.
        hiddenAllMenu();
        if (CollectionUtils.isCollectionEmpty(lists)) {
            return;
        }
        // For example, three entries give one action item for the first entry plus a "more" button
        // holding the other two, while two entries give two action items.
        if (lists.size() > 2) {
            // Works on a copy, so removing the first entry leaves the caller's collection
            // unchanged.
            ArrayList<JsWebContract.TitleMenu> list = new ArrayList<>(lists);
            addActionItem(list.remove(0));
            addMenuItem(list);
        } else {
            for (JsWebContract.TitleMenu menu : lists) {
                addActionItem(menu);
            }
        }
    }

    /**
     * 设置右上角单个菜单
     */
    public void setRightMenu(JsWebContract.OnMenuItemClickListener itemClickListener, JsWebContract.TitleMenu titleMenu, boolean isHighlight) {
        hiddenAllMenu();
        ArrayList<JsWebContract.TitleMenu> menus = new ArrayList<>();
        menus.add(titleMenu);
        // A one-element list always takes the two-or-fewer branch, so the entry becomes a single
        // action item.
        setRightListMenu(itemClickListener, menus);
    }

    /**
     * 隐藏所有右上角菜单
     */
    public void hiddenAllMenu() {
        if (menu == null) {
            return;
        }
        // The hidden placeholder is re-added after each clear so that setIconMenu can still find
        // ICON_ID later.
        menu.clear();
        MenuItem icon = menu.add(0, ICON_ID, 0, "icon");
        icon.setVisible(false);
    }

    public void setIconMenu(boolean visible, int iconId) {
        if(menu==null){
            return;
        }
        // If the placeholder is not present, nothing changes.
        MenuItem icon = menu.findItem(ICON_ID);
        if (icon != null) {
            icon.setVisible(visible);
            icon.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    private void addMenuItem(Collection<JsWebContract.TitleMenu> lists) {
        if (menu == null) {
            return;
        }
        List<TitleActionProvider.SubMenuItem> subItemList = new ArrayList<>();
        for (JsWebContract.TitleMenu id : lists) {
            // Passes the entry itself, which subItemClickListener later reads back through getTag
            // and casts to TitleMenu.
            TitleActionProvider.SubMenuItem subItem = new TitleActionProvider.SubMenuItem(id.id, getString(id.iconId), id.text, id);
            // The entry's color string is parsed with the menu-wide textColor given as the
            // default.
            subItem.setItemNameColor(ColorUtils.parseColor(id.textColor, textColor));
            subItemList.add(subItem);
        }
        TitleActionProvider actionProvider = new TitleActionProvider(context);
        // The overflow button's title is the "more" icon text from hashMap.
        MenuItem item = menu.add(getString(MORE));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        actionProvider.setSubItemList(subItemList);
        actionProvider.setOnSubItemClickListener(subItemClickListener);
        MenuItemCompat.setActionProvider(item, actionProvider);
    }


    /**
     * 添加主按钮
     */
    private void addActionItem(JsWebContract.TitleMenu menu) {
        if (this.menu == null) {
            return;
        }
        TitleActionProvider provider = new TitleActionProvider(context);
        Intent intent = new Intent();
        String iconText;
        // getString returns "" for an unknown key or a failed lookup. For example, iconId "share"
        // shows the share icon text with show_type true, while iconId "xyz" shows menu.text with
        // show_type false.
        if (!TextUtils.isEmpty(iconText = getString(menu.iconId))) {
            intent.putExtra("show_type", true);
        } else {
            iconText = menu.text;
            intent.putExtra("show_type", false);
        }

        MenuItem item = this.menu.add(iconText);
        // The show_type extra travels with the item in this intent.
        item.setIntent(intent);
        item.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        int txtColor = ColorUtils.parseColor(menu.textColor, textColor);
        // The badge is hidden only when bridge is exactly "0". A null bridge is not equal to "0",
        // so it shows the badge.
        provider.showBadge(!TextUtils.equals(menu.bridge,"0"));
        provider.setItemTextColor(txtColor);
        provider.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (null != menu.onMenuItemClickListener) {
                    menu.onMenuItemClickListener.onClick(menu);
                }
                return false;
            }
        });
        MenuItemCompat.setActionProvider(item, provider);
    }

    /**
     * One listener is shared by every overflow row. Rows with no tag, or whose entry has no
     * listener, are ignored.
     */
    public TitleActionProvider.OnSubItemClickListener subItemClickListener = new TitleActionProvider.OnSubItemClickListener() {
        @Override
        public void onClick(TitleActionProvider.SubMenuItem itemView) {
            JsWebContract.TitleMenu menu = (JsWebContract.TitleMenu) itemView.getTag();
            if (menu != null && null != menu.onMenuItemClickListener) {
                menu.onMenuItemClickListener.onClick(menu);
            }
        }
    };

    /**
     * Returns "" for a null or unknown tag, because hashMap has no such key. A resource lookup
     * that throws is logged and also yields "", which makes callers fall back to text.
     */
    private String getString(String tag) {
        String text = "";
        try {
            if (hashMap.containsKey(tag)) {
                text = context.getString(hashMap.get(tag));
            }
        } catch (Exception e) {
            Logger.error("get Menu Icon Fail with tag:%s", tag);
        }
        return text;
    }
}
