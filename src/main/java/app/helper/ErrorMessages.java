/*
 * Turns a numeric result code into a localized message through context.getString, with no state
 * kept between calls. The codes come in three shapes: zero, small negative and small positive
 * values, and eight-digit values. Several codes share one message. Any code not listed falls back
 * to a single generic string.
 */
package app.helper;

import android.content.Context;

import com.quaralia.ccim.R;

public final class ErrorMessages {

    /**
     * Java matches each case label exactly, so the order of the cases has no effect. Codes such as
     * 125, -11 and -12 can sit anywhere. Adding a label that already exists fails to compile, so
     * each code can map to only one message. The context supplies the locale, so the same code
     * gives different text under different language settings.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        switch (errorCode) {
            // Zero is the only code here that maps to a success message. Every other listed code
            // maps to an error or status text.
            case 0:
                return context.getString(R.string.succeed);
            case -1:
                return context.getString(R.string.error_unknow);
            // Fall-through example: getErrorMessage(ctx, -3) has no return of its own, so it drops
            // into the -2 branch and returns timeout_ser.
            case -2:
            case -3:
                return context.getString(R.string.timeout_ser);
            case -4:
                return context.getString(R.string.canceled);
            case -5:
                return context.getString(R.string.err_started);
            case -6:
                return context.getString(R.string.err_not_exist);
            case -7:
                return context.getString(R.string.err_invalid_param);
            case -8:
                return context.getString(R.string.err_connection_failed);
            case -9:
                return context.getString(R.string.err_disconnection);
            case -10:
                return context.getString(R.string.err_invalid_cid);
            case 1:
                return context.getString(R.string.old_pwd_error);
            case 2:
                return context.getString(R.string.new_pwd_error);
            case 10000002:
                return context.getString(R.string.err_web_internal_error);
            case 10000006:
                return context.getString(R.string.error_verify_code);
            case 10000015:
                return context.getString(R.string.account_not_exist);
            case 10000016:
                return context.getString(R.string.error_pwd_error);
            case 10000017:
                return context.getString(R.string.error_token_expired);
            case 10000021:
                return context.getString(R.string.error_account_disabled);
            // A small code and an eight-digit code share this message. Both 200 and 10000100
            // return corp_stop_using. The same pairing happens below for 211 and 10008017.
            case 200:
            case 10000100:
                return context.getString(R.string.corp_stop_using);
            case 211:
            case 10008017:
                return context.getString(R.string.license_lock_msg);
            case 10008005:
                return context.getString(R.string.license_expired_msg);
            case 10008006:
                return context.getString(R.string.license_invalid);
            case 10000024:
                return context.getString(R.string.error_verify_code_time_out);
            case 10000026:
                return context.getString(R.string.email_empty_desc);
            case 10000028:
                return context.getString(R.string.mobile_empty_desc);
            case 10003035:
                return context.getString(R.string.email_enterprise_empty_desc);
            // This lone three-digit code is separate from the shared 200 and 211 cases above. The
            // code 126, for example, is not listed and reaches the default.
            case 125:
                return context.getString(R.string.err_token_invalid);
            case -11:
                return context.getString(R.string.err_invalid_uid);
            case -12:
                return context.getString(R.string.err_http_failed);
            case 10005001:
                return context.getString(R.string.err_invalid_group);
            case 10005002:
                return context.getString(R.string.err_invalid_group_host);
            case 10005003:
                return context.getString(R.string.err_group_manage);
            case 10005004:
                return context.getString(R.string.err_group_member);
            case 10005005:
                return context.getString(R.string.err_group_host_leave);
            case 10005006:
                return context.getString(R.string.group_member_count_err);
            case 10005007:
                return context.getString(R.string.err_group_manage_count);
            case 10005008:
                return context.getString(R.string.err_group_verify);
            case 10005009:
                return context.getString(R.string.err_need_manage_verify);
            case 10005010:
                return context.getString(R.string.err_group_name_is_large);
            case 10005011:
                return context.getString(R.string.err_group_notice_is_large);
            case 10005012:
                return context.getString(R.string.err_already_in_group);
            case 10005014:
                return context.getString(R.string.invite_group_member_err);
            case 10005016:
                return context.getString(R.string.group_invite_wait_senior_agree);
            case 10005018:
                return context.getString(R.string.group_notice_create_not_admin);
            case 13001101:
                return context.getString(R.string.group_mute_not_admin);
            case 13001102:
                return context.getString(R.string.group_mute_contain_admin);
            case 13001103:
                return context.getString(R.string.group_mute_all_admin);
            case 10002009:
                return context.getString(R.string.password_recur);
            case 10002010:
                return context.getString(R.string.password_first_recur);
            case 10002011:
                return context.getString(R.string.password_second_recur);
            case 10002012:
                return context.getString(R.string.password_too_simple);
            case 10002013:
                return context.getString(R.string.verify_password_count_too_much);
            case 10002014:
                return context.getString(R.string.reset_password_count_too_much);
            // From here on, each resource name ends in the code it answers. For example, 10010001
            // returns error_10010001. A new code in this range needs both a case here and a
            // matching string resource.
            case 10010000:
                return context.getString(R.string.error_10010000);
            case 10010001:
                return context.getString(R.string.error_10010001);
            case 10010002:
                return context.getString(R.string.error_10010002);
            case 10010003:
                return context.getString(R.string.error_10010003);
            case 10010004:
                return context.getString(R.string.error_10010004);
            case 10010009:
                return context.getString(R.string.error_10010009);
            case 10010019:
                return context.getString(R.string.error_10010019);
            case 10010020:
                return context.getString(R.string.error_10010020);
            case 10010021:
                return context.getString(R.string.error_10010021);
            case 10010022:
                return context.getString(R.string.error_10010022);
            case 10010023:
                return context.getString(R.string.error_10010023);
            case 10010024:
                return context.getString(R.string.error_10010024);
            case 10010025:
                return context.getString(R.string.error_10010025);
            case 10010027:
                return context.getString(R.string.error_10010027);
            case 10010032:
                return context.getString(R.string.error_10010032);
            case 10010037:
                return context.getString(R.string.error_10010037);
            case 10010038:
                return context.getString(R.string.error_10010038);
            case 10010039:
                return context.getString(R.string.error_10010039);
            case 10010046:
                return context.getString(R.string.error_10010046);
            // Unlisted codes end here, including ones close to listed values. For example,
            // 10010005 falls between listed codes but still gets unknow_err.
            default:
                return context.getString(R.string.unknow_err);

        }
    }
}
