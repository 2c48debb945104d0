/*
 * Defines the integer result codes sent back over the JS bridge, in a general group and an
 * offline-package group. getErrMessage maps each code to a fixed snake_case message.
 */
package com.zallavo.im.jsapi.tool;

public class ErrCodeUtil {

    /**
     * FAID, PROGRESS and HARD_DISK_FULL_ERR have no case in getErrMessage, so they map to
     * "unknown_err".
     */
    public static final int FAID = -1;
    public static final int SUCCEED = 0;
    public static final int PROGRESS = -100;
    public static final int PARAM_ERR = 1;
    public static final int CID_ERR = 2;
    public static final int AWAKE_APP_ERR = 3;
    public static final int ACTIVITY_NOT_FIND = 4;
    /**
     * Interface errors use 100 and 101, clear of the general errors 1 to 4 and the offline errors
     * 10 to 17.
     */
    public static final int NOT_SUPPORT_INTERFACE = 100;
    public static final int REGISTER_INTERFACE_ERR = 101;
    //offline
    public static final int DOWNLOAD_ERR = 10;
    public static final int APP_NEED_DOWNLOAD = 11;
    public static final int APP_NEED_UPDATE = 12;
    public static final int APP_CONFIG_ERR = 13;
    public static final int APP_INDEX_ERR = 14;
    public static final int APP_UPDATE_ERR = 15;
    public static final int APP_UNZIP_ERR = 16;
    public static final int HARD_DISK_FULL_ERR = 17;


    /**
     * Looks the code up in the switch: for example, 12 gives "this_version_too_old" and 16 gives
     * "unzip_err". Any value without a case falls through to default.
     */
    public static String getErrMessage(int code) {
        String msg = "";
        switch (code) {
            case SUCCEED:
                msg = "succeed";
                break;
            case PARAM_ERR:
                msg = "param_err";
                break;
            case NOT_SUPPORT_INTERFACE:
                msg = "can_not_support_interface";
                break;
            case REGISTER_INTERFACE_ERR:
                msg = "register_this_interface_err";
                break;
            case CID_ERR:
                msg = "corp_id_err";
                break;
            case AWAKE_APP_ERR:
                msg = "can_not_awake_this_app";
                break;
            case ACTIVITY_NOT_FIND:
                msg = "not_find_appoint_activity";
                break;
            //offline
            case DOWNLOAD_ERR:
                msg = "download_err";
                break;
            case APP_NEED_DOWNLOAD:
                msg = "please_download";
                break;
            case APP_NEED_UPDATE:
                msg = "this_version_too_old";
                break;
            case APP_CONFIG_ERR:
                msg = "config_err";
                break;
            case APP_INDEX_ERR:
                msg = "index_err";
                break;
            case APP_UPDATE_ERR:
                msg = "update_err";
                break;
            case APP_UNZIP_ERR:
                msg = "unzip_err";
                break;
            // Negative and unlisted codes alike end here, so the method never returns an empty
            // string.
            default:
                msg = "unknown_err";
                break;
        }

        return msg;
    }
}
