/*
 * Holds the string keys under which routes, start parameters and cached values are read and
 * written; for example, shortCutTitleKey names the pending shortcut title that
 * UrlDispatcher.handleShortcutAction reads and then clears.
 */
package app.home2;

/**
 * 各类配置与缓存使用的key
 */
public class RouteKeys {
    public static String waitHandleTaskKey = "waithandle_task";
    public static String defaultValue = "0";

    /**
     * The spellings differ (hyphens, underscores, an ejs_ prefix), and stored values are found
     * only under the exact string, so these must be kept as they are.
     */
    public static String showContactCardKey =  "show-contact-card";

    public static String  mailSendUrlKey =  "mail-send-url-new";

    /**名片的地址*/
    public static String  businessCardUrlKey =  "bussiness-card-url";

    /**个人信息二维码*/
    public static String  userInfoQrcodeKey =  "ejs_userinfo_qrcode";

    public static String  messageFeedbackUrlKey =  "message-feedback-url";

    /**一键考勤*/
    public static String  oneClickAttendanceKey =  "ejs_one-click-attendance";

    /**常用设置*/
    public static String  commonSettingH5Key =  "ejs_common-setting-h5";

    /**是否显示一键考勤*/
    public static String  showOneClickAttendanceKey =  "ejs_show_one_click_attendance";

    /**
     * UrlDispatcher reads its cached route through AppConfig2's keys, not through these four.
     */
    public static String androidEnterKey = "androidenter";
    public static String androidUrlKey = "androidurl";
    public static String urlKey = "url";
    public static String urlTypeKey =  "urltype";

    public static String  tipsKey =  "tips";
    public static String  tipsParamsKey =  "tips-params";
    public static String  tipsUrlKey =  "tips-url";
    public static String shortCutTitleKey = "short_cut_title";
    public static String skinStartDateKey = "skin_startdate";
    public static String skinEndDateKey = "skin_enddate";
    public static String lottieZipUrlKey = "lottie_zip_url";

    public static String  handleStateKey =  "handleState";
}
