package com.qihoo.miniapp.model;

import java.util.ArrayList;

/**
 * <p>
 * Basic Class Mapping app.pages to xxxModel
 *
 * <pre>
 * {
 *
 * 	"pages": [
 *    {
 *      "route": "miniProgramService/quickStart/quickStart",
 *      "window": {
 *        "navigationBarBackgroundColor": "#00DCBB",
 *        "navigationBarTextStyle": "",
 *        "navigationBarTitleText": "开发者指南",
 *        "backgroundColor": "#ffffff",
 *        "navigationStyle": ""
 *      }
 *    },
 *    {
 *      "route": "miniProgramService/componentDesc/category/categoryColumn",
 *      "window": {
 *        "navigationBarBackgroundColor": "#2D8CF0",
 *        "navigationBarTextStyle": "",
 *        "navigationBarTitleText": "门户",
 *        "backgroundColor": "#eeeeee",
 *        "navigationStyle": "custom"
 *      }
 *    },
 *  ],
 *
 * 	"tabBar": {
 *
 * 		"selectedColor": "#232323",
 *
 * 		"list": [{
 *          "pagePath": "pages/navigate/navigate",
 *          "text": "导航"
 *      },{
 *          "pagePath": "pages/solution/solution",
 *          "text": "解决方案"
 *      },{
 *          "pagePath": "pages/message/message",
 *          "text": "消息"
 *      }],
 *
 * 		"backgroundColor": "#efefef",
 *      "borderStyle": "white",
 *      "color": "#333333"
 *  },
 *
 * 	"appId": "nmppDocSite",
 * 	"minSDKVersion": "1.1.0",
 * 	"entryPagePath": "miniProgramService/quickStart/quickStart"
 * }
 *
 * </pre>
 *
 */

public class MiniAppPageModel {

    /**
     * Field names are spelled exactly as the JSON keys shown above, e.g. entryPagePath; renaming a
     * field would stop it matching its key.
     */
    public ArrayList<PageConfig> pages; //页面的路由数组
    public TabBar tabBar;
    public String appId;
    /**
     * Version kept as text such as "1.1.0", the same form as MiniAppConstant.VERSION_SDK.
     */
    public String minSDKVersion;
    public String entryPagePath; //入口页面
    public Feedback feedback;

    /**
     * Only this nested class is static; Window, TabBar, TabBarConfig and Feedback are inner
     * classes, so creating one in code needs an enclosing MiniAppPageModel instance.
     */
    public static class PageConfig {
        public String route; //路由
        public Window window; //路由对应的窗口配置
    }

    public class Window {
        public String navigationBarBackgroundColor; //导航栏背景颜色
        public String navigationBarTextStyle; //导航条标题颜色，默认black，可选white或#000000格式
        public String navigationBarTitleText; //导航条标题文字，默认为空
        public String backgroundColor; //窗口背景色
        public String navigationStyle; //导航栏的样式，仅支持居左或居中，自定义为custom

    }

    public class TabBar {
        public String backgroundColor; //背景色
        public String selectedColor; //选中状态颜色
        public String color; //默认字体颜色
        public String borderStyle; //上边框颜色

        /**
         * One entry per tabBar.list item, with pagePath in the same route form as pages, e.g.
         * "pages/navigate/navigate".
         */
        public ArrayList<TabBarConfig> list; //tabBar 数组

    }

    public class TabBarConfig {
        public String pagePath; //页面地址
        public String text;
        public String selectedIconPath; //选中状态iconPath
        public String iconPath; //默认的iconPath

    }

    public class Feedback {
        public String pic; //图片地址
    }
}
