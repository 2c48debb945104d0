/*
 * Answers feature-flag questions as static boolean checks; most read a per-key DisplayMode level
 * from LocalSwitches and some also read a server-side product state from SwitchConfigUtils. Checks
 * built on isSwitchEnabled combine both sources through resolveSwitch, while checks built on
 * isServerSwitchOn use only the local level paired with a NO_VALUE product. isFlagOn and
 * isSwitchOrDefault read the level directly and fall back to false or a caller default when none
 * is stored. The class holds no state of its own; every level it reads or writes goes through
 * LocalSwitches. A few helpers return stored strings instead, such as the Base64-decoded main-tab
 * configuration.
 */
package app.recall;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.zallavo.im.net.http.response.ConfigureResponse;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.auth.model.ESrvSwitchProduct;
import com.zallavo.sdk.wrapper.auth.model.SwitchConfigUtils;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpConfig;

import java.io.UnsupportedEncodingException;

public class FeatureSwitches {
    // 分享到第三方
    public static boolean isShareToThird() {
        return isSwitchEnabled("share_to_third");
    }

    // 用户信息敏感字段
    public static boolean isUserInfoSensitive() {
        return isSwitchEnabled("user_info_sensitive");
    }

    // 视频会议开关
    public static boolean isVideoConference() {
        return isSwitchEnabled("video_conference");
    }

    // 音频会议开关
    public static boolean isAudioConference() {
        return isSwitchEnabled("audio_conference");
    }

    // 是否显示水印
    public static boolean isWaterMarkEnabled() {
        long cid = KKClient.getService(AuthService.class).getCid();
        KKCorpConfig corpConfig = KKClient.getService(CorpService.class).getLocalCfg(cid);
        // local_flag stays true unless a corp config exists for the current cid (taken from
        // AuthService) and its water_mark field equals 1.
        boolean local_flag = true;
        if (corpConfig != null) {
            if (corpConfig.getCfg().getWater_mark() == 1) {
                local_flag = false;
            }
        }
        // Either source can make the result true. With water_mark == 1 and the water_mark switch
        // resolving false, the result is false; a missing corp config alone makes it true.
        return isSwitchEnabled("water_mark") || local_flag;
    }

    // 朋友圈
    public static boolean isMoments() {
        return isSwitchEnabled("moments");
    }

    public static boolean isMomentsVisible() {
        return isMoments();
    }

    // 任务
    public static boolean isTask() {
        return isSwitchEnabled("task");
    }

    public static boolean isFileTransferDeviceCheckDisabled() {
        // Negates the server check, so a hidden level for this key gives false and an always-show
        // level gives true.
        return !isServerSwitchOn("file_transfer_device_check");
    }

    public static boolean isSwitchOn(DisplayMode level) {
        // Because the product is NO_VALUE, only the hidden and always-show levels decide the
        // result directly; other levels fall through to resolveSwitch's product checks on
        // NO_VALUE.
        return resolveSwitch(level, ESrvSwitchProduct.NO_VALUE);
    }

    /**
     * Resolves in a fixed priority. A hidden level yields true and an always-show level yields
     * false, whatever the server says. Otherwise a product with no value yields false, a product
     * not yet pulled yields whether the level is forced, and a pulled product yields the inverse
     * of its open flag. Example: any other level with an open product returns false, and with a
     * closed product returns true.
     */
    public static boolean resolveSwitch(DisplayMode level, ESrvSwitchProduct product) {
        if (level.isHidden()) {
            return true;
        } else if (level.isAlwaysShow()) {
            return false;
        } else if (product.isNoValue()) {
            return false;
        } else if (product.isNotPull()) {
            return level.isForced();
        } else {
            return !product.isOpen();
        }
    }

    public static boolean isSwitchEnabled(String sp_key) {
        // The same key selects both inputs: the local level through getSwitchState and the server
        // product through SwitchConfigUtils.
        return resolveSwitch(getSwitchState(sp_key), getSrvSwitchProduct(sp_key));
    }

    /**
     * Only a NO_VALUE level returns the caller's default. Any other level returns true exactly
     * when it is hidden, so an always-show level gives false even when defVal is true.
     */
    public static boolean isSwitchOrDefault(@NonNull String key, boolean defVal) {
        DisplayMode level = LocalSwitches.getLevel(key);
        if (level == DisplayMode.NO_VALUE) {
            return defVal;
        }

        return level.isHidden();
    }

    // 更新应用角标
    public static boolean isUpdateAppBadge() {
        return isServerSwitchOn("update_app_badge");
    }

    // 加群审批配置
    public static boolean isGroupApplyJoin() {
        return isServerSwitchOn("group_apply_join");
    }

    // 多人聚合
    public static boolean isOpenCluster() {
        return isServerSwitchOn("open_cluster");
    }

    // 会议邀请提醒
    public static boolean isConferenceInvite() {
        return isServerSwitchOn("conferenceInvite_enbale");
    }

    public static boolean isScreenCastEnabled() {
        return isServerSwitchOn("screenCast_enable");
    }

    // 亮灯
    public static boolean isEnableLights() {
        return isServerSwitchOn("enable_lights");
    }

    // 字号设置
    public static boolean isFontSizeSetting() {
        return isServerSwitchOn("fontsize_setting");
    }

    // 群消息置顶
    public static boolean isGroupMsgTop() {
        return isServerSwitchOn("group_msg_top_enable");
    }

    // 我的部门
    public static boolean isMyDepartment() {
        return isSwitchEnabled("my_department");
    }

    public static boolean isZtcEnabled() {
        return isSwitchEnabled("ztc_enable");
    }

    /**
     * The server-named checks below go through here, so any server product state stored for their
     * key is not consulted.
     */
    public static boolean isServerSwitchOn(String key) {
        return isSwitchOn(getSwitchState(key));
    }

    public static boolean isSmsNotice() {
        // Reads the corp configuration instead of switch levels; with no configuration loaded the
        // answer is false.
        ConfigureResponse.CorpConf cfg = SwitchConfigUtils.getCorpConf();
        if (cfg == null) {
            return false;
        }
        return cfg.isSms_notice();
    }

    public static void setSwitchState(String key, DisplayMode state) {
        // Stores the level through LocalSwitches, the store every level check in this class reads
        // from.
        LocalSwitches.setLevel(key, state);
    }

    /**
     * 普通开关，无值时关闭
     */
    public static boolean isFlagOn(String key) {
        DisplayMode level = LocalSwitches.getLevel(key);
        // A missing level reads as off; otherwise shouldShow decides.
        if (level.isNoValue()) {
            return false;
        }
        return level.shouldShow();
    }

    /**
     * Switch状态
     */
    public static DisplayMode getSwitchState(String key) {
        // Uses LocalSwitches.getLevelOrLocal, whereas isFlagOn and isSwitchOrDefault call
        // LocalSwitches.getLevel directly.
        return LocalSwitches.getLevelOrLocal(key);
    }


    /**
     * 是否开启调试功能
     */
    public static boolean isDebugCenter() {
        return isFlagOn("debug_center");
    }

    public static String getCustomMainTab() {
        try {
            String mainTab = LocalSwitches.getSetting("custom_main_tab");
            // A null or empty stored setting falls back to the built-in Base64 default on the next
            // line.
            if (TextUtils.isEmpty(mainTab)) {
                mainTab = "ew0KICAibGlzdCI6IFsNCiAgICB7DQogICAgICAia2V5IjogIm1lc3NhZ2VzIiwNCiAgICAgICJsYW5ndWFnZSI6IHsNCiAgICAgICAgInpoX0NOIjogIua2iOaBryIsDQogICAgICAgICJ6aF9UVyI6ICLmtojmga8iLA0KICAgICAgICAiZW4iOiAiTWVzc2FnZXMiDQogICAgICB9DQogICAgfSwNCiAgICB7DQogICAgICAia2V5IjogImNvbnRhY3RzIiwNCiAgICAgICJsYW5ndWFnZSI6IHsNCiAgICAgICAgInpoX0NOIjogIumAmuiur+W9lSIsDQogICAgICAgICJ6aF9UVyI6ICLpgJroqIrpjIQiLA0KICAgICAgICAiZW4iOiAiQ29udGFjdHMiDQogICAgICB9DQogICAgfSwNCiAgICB7DQogICAgICAia2V5IjogIndvcmsiLA0KICAgICAgImxhbmd1YWdlIjogew0KICAgICAgICAiemhfQ04iOiAi5bel5L2c5Y+wIiwNCiAgICAgICAgInpoX1RXIjogIuW3peS9nOiHuiIsDQogICAgICAgICJlbiI6ICJXb3JrIg0KICAgICAgfQ0KICAgIH0sDQogICAgew0KICAgICAgImtleSI6ICJtaW5lIiwNCiAgICAgICJsYW5ndWFnZSI6IHsNCiAgICAgICAgInpoX0NOIjogIuaIkeeahCIsDQogICAgICAgICJ6aF9UVyI6ICLmiJHnmoQiLA0KICAgICAgICAiZW4iOiAiTWluZSINCiAgICAgIH0NCiAgICB9DQogIF0sDQogICJtZW51X3BlcnNvbmFsIjogIjAiDQp9";
            }
            // Both the stored value and the default are Base64 text decoded with NO_WRAP and read
            // as UTF-8 bytes. A malformed stored value makes Base64.decode throw
            // IllegalArgumentException, which is not caught here and reaches the caller.
            return new String(Base64.decode(mainTab, Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Only an unsupported charset name lands here; the stack trace is printed and an empty
            // string is returned.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 是否显示 msgJson
     */
    public static boolean isDebugMsgJson() {
        return isFlagOn("debug_msg_json");
    }

    public static ESrvSwitchProduct getSrvSwitchProduct(String key) {
        // Server-side product state per key; this is the second input to resolveSwitch.
        return SwitchConfigUtils.getSrvSwProduct(key);
    }

    public static String getWebBaseUrl() {
        // Returns a fixed address that no setting or server value changes.
        return "https://portal.example:8282";
    }

    public static String getFileTransferNotOpenTip() {
        // Returns the stored setting as is, with no default applied.
        return LocalSwitches.getSetting("file_transfer_not_open_tip");
    }

    public static boolean isVoiceNotes() {
        return isServerSwitchOn("voice_notes");
    }

    public static boolean isStrongCall() {
        return isServerSwitchOn("strong_call");
    }

    public static boolean isCollection() {
        return isServerSwitchOn("collection");
    }

    public static boolean isFileNotLandAllowForward() {
        return isSwitchEnabled("file_not_land_allow_forward");
    }

    public static boolean isFuncFollow() {
        return isServerSwitchOn("func_follow");
    }

    public static boolean isGroupShare() {
        return isSwitchEnabled("group_share");
    }

    public static boolean isGroupVote() {
        return isSwitchEnabled("group_vote");
    }

    public static boolean isImageLand() {
        return isSwitchEnabled("image_land");
    }

    /*是否显示ip设置*/
    public static boolean isShowIpConfig() {
        return isServerSwitchOn("show_ip_config");
    }

    public static boolean isForgetPass() {
        return isServerSwitchOn("forget_pass");
    }

    public static boolean isLocationMessage() {
        return isSwitchEnabled("location_message");
    }

    public static boolean isMessageLock() {
        return isServerSwitchOn("message_lock");
    }

    public static boolean isMessageQuote() {
        return isServerSwitchOn("message_quote");
    }

    public static boolean isMultiLanguage() {
        return isServerSwitchOn("multi-language");
    }

    public static boolean isOnlineStatus() {
        return isServerSwitchOn("online_status");
    }

    public static boolean isReminder() {
        return isSwitchEnabled("reminder");
    }

    public static boolean isSearch() {
        return isServerSwitchOn("search");
    }

    public static boolean isSearchDept() {
        return isSwitchEnabled("search_dept");
    }

    public static boolean isSelfAudioMessageForward() {
        return isSwitchEnabled("self_audio_message_forward");
    }

    public static boolean isSendFile() {
        return isSwitchEnabled("send_file");
    }

    // 设置中显示部门
    public static boolean isSettingsShowDept() {
        return isServerSwitchOn("settings_show_dept");
    }
}
