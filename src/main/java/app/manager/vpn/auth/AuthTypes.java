package app.manager.vpn.auth;

import com.quaralia.ccim.R;

/**
 * The VPN gateway's authentication steps by their ids (the ids VPNLoginActivity's submitAuth and
 * createAuthView switch on): the name told to the user, the dialog's title and its input layout.
 */
public final class AuthTypes {
    public static final int CERTIFICATE = 0;
    public static final int PASSWORD = 1;
    public static final int SMS = 2;
    public static final int RADIUS = 6;
    public static final int TOKEN = 7;
    public static final int RENEW_PASSWORD = 18;
    public static final int CHANGE_PASSWORD = 20;
    public static final int RAND_CODE = 22;

    private AuthTypes() {
    }

    public static String getName(int authId) {
        switch (authId) {
            case CERTIFICATE:
                return "证书认证";
            case PASSWORD:
                return "用户名密码认证";
            case SMS:
                return "短信认证";
            case RADIUS:
                return "Radius认证";
            case TOKEN:
                return "动态令牌认证";
            case RENEW_PASSWORD:
                return "首次登录修改密码";
            case CHANGE_PASSWORD:
                return "密码到期修改密码";
            case RAND_CODE:
                return "图形验证码认证";
            default:
                return "未知认证(" + authId + ")";
        }
    }

    public static String getTitle(int authId) {
        return getName(authId);
    }

    /** The input layout of the step; an unknown step gets the password form. */
    public static int getLayoutId(int authId) {
        switch (authId) {
            case CERTIFICATE:
                return R.layout.vpn_auth_cert;
            case SMS:
                return R.layout.vpn_auth_sms;
            case RADIUS:
                return R.layout.vpn_auth_radius;
            case TOKEN:
                return R.layout.vpn_auth_token;
            case RENEW_PASSWORD:
                return R.layout.vpn_auth_renew_password;
            case CHANGE_PASSWORD:
                return R.layout.vpn_auth_change_password;
            case RAND_CODE:
                return R.layout.vpn_auth_rand_code;
            default:
                return R.layout.vpn_auth_password;
        }
    }
}
