/*
 * Drives a multi-step VPN login on top of GarsadexAuthManager and leaves the post-login screen to
 * subclasses. startLogin checks the configured URL, registers a status listener once per manager
 * instance and starts password login with this activity as the result listener. When the server
 * asks for a further step, onLoginProcess builds a dialog for that auth id through buildAuthDialog
 * and createAuthView, and the dialog's submit button sends the entered values through submitAuth
 * to the matching manager call. Success stores the address and credentials in the "config"
 * preferences, then calls navigateAfterLogin; failure either restarts login when reloginPending is
 * set or shows the error.
 */
package com.zallavo.im.vpn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.BaseMessage;
import com.garsadex.ssl.ChallengeMessage;
import com.garsadex.ssl.ChangePswMessage;
import com.garsadex.ssl.IConstants;
import com.garsadex.ssl.LoginResultListener;
import com.garsadex.ssl.OnStatusChangedListener;
import com.garsadex.ssl.RandCodeListener;
import com.garsadex.ssl.SFException;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.SmsMessage;
import com.garsadex.ssl.StatusChangedReason;
import com.garsadex.ssl.common.ErrorCode;
import com.garsadex.ssl.service.utils.jni.CertUtils;

import app.manager.vpn.auth.AuthTypes;
import app.manager.vpn.auth.AuthDialogBuilder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * VPN登录界面
 */
public abstract class VPNLoginActivity extends BaseCheckPermissionActivity implements LoginResultListener, RandCodeListener {
    /**
     * Permissions returned by getRequiredPermissions for the base class to request; a denial only
     * triggers the toast below, it does not stop login.
     */
    public static final String[]
            REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    public String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    @Override
    public void onPermissionDenied() {
        Toast.makeText(this, "权限未全部授权，部分功能将受限！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUnhandledPermissionResult() {

    }

    /**
     * vpn操作管理类
     */
    public GarsadexAuthManager authManager = null;

    /**
     * VPN工作模式
     */
    public IConstants.VPNMode vpnMode = IConstants.VPNMode.L3VPN;

    /**
     * Parsed by startLogin into a URL whose host must be non-empty; also persisted by
     * saveLoginConfig after a successful login.
     */
    public String vpnUrl = "https://203.0.113.10:4431"; /*VPN服务器地址*/

    public String userName = "vpn_user"; /*用户名*/

    /**
     * userName and userPassword are passed to startPasswordAuthLogin for the first step and
     * written to preferences by saveLoginConfig.
     */
    public String userPassword = "YOUR_VPN_PASSWORD"; /*用户登录密码*/

    /**
     * 短信验证码发送倒计时
     */
    public int countDownSeconds = 30;

    /**
     * 认证输入dialog
     */
    public AlertDialog authDialog = null;

    /**
     * 图形验证码图片
     */
    public ImageView randCodeView = null;

    /**
     * 证书路径输入框
     */
    public EditText certPathInput = null;

    /**
     * 设置重登标志
     */
    public AtomicBoolean reloginPending = new AtomicBoolean(false);

    /**
     * 已注册状态监听的vpn操作管理类
     */
    private GarsadexAuthManager statusListenerManager = null;

    /**
     * 注册vpn状态变化监听
     */
    public final void registerStatusListener() throws SFException {
        // Compares by identity so repeated startLogin calls, including relogins, do not stack
        // duplicate listeners on the same manager; assigning a new authManager makes the next call
        // register on it.
        if (statusListenerManager == authManager) {
            return;
        }
        authManager.addStatusChangedListener(new OnStatusChangedListener() {
            @Override
            public void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason) {
                // Statuses other than the three below leave logTip empty, and the toast is still
                // shown with that empty text.
                String logTip = "";
                switch (status) {
                    case VPNONLINE: // vpn在线
                        logTip = "vpn在线";
                        break;
                    case VPNOFFLINE: // vpn离线
                        logTip = "vpn离线";
                        break;
                    case VPNRECONNECTED: // vpn重连中
                        logTip = "vpn重连中";
                        break;
                    default:
                        break;
                }
                Toast.makeText(VPNLoginActivity.this, logTip, Toast.LENGTH_SHORT).show();
            }
        });
        // Recorded only after addStatusChangedListener returns; if it throws SFException the field
        // is unchanged and the next startLogin tries again.
        statusListenerManager = authManager;
    }

    /**
     * Only a showing dialog is dismissed and cleared; a dialog that was created but never shown
     * stays referenced.
     */
    public final void dismissDialog() {
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
            authDialog = null;
        }
    }

    /**
     * 提交验证信息
     *
     * @param authWay 对应认证方式
     * @param view    输入界面
     */
    public void submitAuth(int authWay, View view) {
        // authWay selects which fields to read, so the view ids here must match the layout
        // createAuthView inflated for the same authWay; an unknown authWay submits nothing, and
        // any SFException from a manager call becomes a toast.
        try {
            switch (authWay) {
                case 0://证书认证
                    String certPwd = ((EditText) view.findViewById(R.id.et_certPwd)).getText().toString();
                    // certPathInput was stored by createAuthView case 0 and may have been filled
                    // by onActivityResult after the file picker returned.
                    authManager.doCertificateAuth(certPathInput.getText().toString(), certPwd);
                    break;
                case 1://密码登录认证
                    EditText et_username = ((EditText) view.findViewById(R.id.et_username));
                    EditText et_password = ((EditText) view.findViewById(R.id.et_password));
                    authManager.doPasswordAuth(et_username.getText().toString(), et_password.getText().toString());
                    break;
                case 2://短信认证
                    EditText et_verficationCode = ((EditText) view.findViewById(R.id.et_verficationCode));
                    authManager.doSMSAuth(et_verficationCode.getText().toString());
                    break;
                case 7://动态令牌认证
                    EditText et_dynamicToken = ((EditText) view.findViewById(R.id.et_dynamicToken));
                    authManager.doTokenAuth(et_dynamicToken.getText().toString());
                    break;
                case 18://首次登录修改密码
                    EditText et_newPwd = ((EditText) view.findViewById(R.id.et_newpwd));
                    EditText et_newPwdRe = ((EditText) view.findViewById(R.id.et_renewpwd));
                    String newPwd1 = et_newPwd.getText().toString();
                    String newPwd2 = et_newPwdRe.getText().toString();
                    // On a mismatch nothing is sent to the manager, so the login step stays
                    // pending.
                    if (newPwd1.equals(newPwd2)) {//两次密码输入是否一致
                        authManager.doRenewPasswordAuth(newPwd1);
                    } else {
                        Toast.makeText(this, "两次输入密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 20://到期修改密码
                    EditText et_oldPwd = ((EditText) view.findViewById(R.id.et_oldpwd));
                    EditText et_newRenewPwd = ((EditText) view.findViewById(R.id.et_newpwd));
                    EditText et_AfewPwdRe = ((EditText) view.findViewById(R.id.et_renewpwd));
                    String oldPwd = et_oldPwd.getText().toString();
                    String newRenewPwd1 = et_newRenewPwd.getText().toString();
                    String newRenewPwd2 = et_AfewPwdRe.getText().toString();
                    if (newRenewPwd1.equals(newRenewPwd2)) {//两次密码输入是否一致
                        // Unlike case 18, this step sends the old password along with the new one.
                        authManager.doRenewPasswordAuth(oldPwd, newRenewPwd1);
                    } else {
                        Toast.makeText(this, "两次输入密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 22://图形验证码认证
                    EditText et_randCode = ((EditText) view.findViewById(R.id.et_graphCode));
                    authManager.doRandCodeAuth(et_randCode.getText().toString());
                    break;
                case 6://Radius认证
                    EditText et_authAnswer = ((EditText) view.findViewById(R.id.et_authAnswer));
                    authManager.doRadiusAuth(et_authAnswer.getText().toString());
                    break;
                default:
                    break;
            }
        } catch (SFException e) {
            Log.info("-->>VPNLoginActivity", "SFException:%s", e);
            Toast.makeText(this, "提交认证失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置登录界面
     *
     * @param authBuilder 对应认证方式的登录界面
     * @param authWay     认证方式
     * @param msgInfo     对应的认证服务器返回的消息信息，部分认证方式需要此信息设置界面内容，例如：radius认证
     */
    public void buildAuthDialog(AuthDialogBuilder authBuilder, final int authWay, BaseMessage msgInfo) {
        // Clears any previous dialog before authDialog is replaced, so at most one tracked dialog
        // exists.
        dismissDialog();
        String title = AuthTypes.getTitle(authWay);
        View view = createAuthView(authWay, AuthTypes.getLayoutId(authWay), msgInfo);
        authBuilder.setTitleAndView(title, view);
        authBuilder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            // The captured view keeps its inputs readable after dismissal; for example authWay 2
            // reads et_verficationCode and calls doSMSAuth with its text.
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                submitAuth(authWay, view);
            }
        });
        authBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
            }
        });
        // Only creates the dialog; onLoginProcess is the caller that shows it.
        authDialog = authBuilder.create();
    }

    /**
     * 创建认证页面
     *
     * @param authType 认证方式
     * @param id       对应的登录界面xml文件
     * @param msgInfo  对应的认证服务器返回的消息信息，部分认证方式需要此信息设置界面内容，例如：radius认证
     * @return 设置好内容的的登录view
     */
    public View createAuthView(int authType, int id, BaseMessage msgInfo) {
        // Inflated without a parent because the view is handed to the dialog builder rather than
        // attached here.
        View view = getLayoutInflater().inflate(id, null);
        switch (authType) {
            case 0: // 证书认证
                // Kept in a field so onActivityResult can write the chosen certificate path into
                // it after request code 34 returns.
                certPathInput = ((EditText) view.findViewById(R.id.et_certPath));
                ((TextView) view.findViewById(R.id.tv_certPath)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 打开文件选择器选择证书文件
                        openFileChooser(34);

                    }
                });
                break;
            case 2: // 短信认证
                String phoneNum = "";
                TextView tvTel = (TextView) view.findViewById(R.id.tv_tel);
                Button bt_getVerficationCode = (Button) view.findViewById(R.id.bt_getVerficationCode);
                if (msgInfo instanceof SmsMessage) {
                    phoneNum = ((SmsMessage) msgInfo).getPhoneNum();
                }

                // A missing phone number still shows the field, with a placeholder text.
                if (TextUtils.isEmpty(phoneNum)) {
                    tvTel.setText("手机号：无法获取");
                } else {
                    tvTel.setText("手机号：" + phoneNum);
                }
                // 倒计时结束前不允许再次点击获取验证码
                int countDown = ((SmsMessage) msgInfo).getCountDown();
                // Starts disabled for the server-given countdown right away; startCountDown
                // replaces a negative value with 30 seconds.
                startCountDown(bt_getVerficationCode, countDown);
                // The listener keeps the button so each re-request can restart the countdown on
                // that same button.
                bt_getVerficationCode.setOnClickListener(new SmsCodeClickListener(this, bt_getVerficationCode));
                break;
            case 18: // 修改密码
            case 20:
                final TextView textView = (TextView) view.findViewById(R.id.tv_policy);
                String policyMsg = "";
                if (msgInfo instanceof ChangePswMessage) {
                    policyMsg = ((ChangePswMessage) msgInfo).getPolicyMsg();
                }
                if (TextUtils.isEmpty(policyMsg)) {
                    textView.setText("暂无相关密码策略");
                } else {
                    textView.setText("密码策略：\n" + policyMsg);
                }
                break;
            case 22:
                // 初始化图形验证码展示控件
                randCodeView = (ImageView) view.findViewById(R.id.iv_graphCode);
                // Registers this activity so onShowRandCode receives the image; a failure is only
                // logged and the image is still requested below.
                try {
                    authManager.setRandCodeListener(this);
                } catch (SFException e) {
                    Log.info("-->>VPNLoginActivity", "SFException:%s", e);
                }
                // 获取认证图形验证码
                authManager.reacquireRandCode();
                // 设置刷新图形验证码监听按钮
                randCodeView.setOnClickListener(new RandCodeViewOnClickListener());
                break;
            case 6:
                // Shows the Radius challenge text, if the server sent one, above the answer field
                // read by submitAuth case 6.
                final TextView tv_reminder = (TextView) view.findViewById(R.id.tv_reminder);
                String challengeMsg = "";
                if (msgInfo instanceof ChallengeMessage) {
                    challengeMsg = ((ChallengeMessage) msgInfo).getChallengeMsg();
                }
                if (TextUtils.isEmpty(challengeMsg)) {
                    tv_reminder.setText("提示：无提示信息");
                } else {
                    tv_reminder.setText("提示：" + challengeMsg);
                }
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * 短信验证码获取点击事件
     */
    private class SmsCodeClickListener implements View.OnClickListener {
        private final VPNLoginActivity activity;

        private final Button button;

        /**
         * Holds the activity and button for SmsCodeTask, which reaches the manager and the button
         * through this listener.
         */
        private SmsCodeClickListener(VPNLoginActivity activity, Button button) {
            this.activity = activity;
            this.button = button;
        }

        @Override
        public void onClick(View view) {
            // Each click starts a new task so the SMS request runs off the UI thread.
            new SmsCodeTask(this).execute();
        }
    }

    /**
     * 短信验证码获取异步任务
     */
    private class SmsCodeTask extends AsyncTask<Void, Void, SmsMessage> {
        private final SmsCodeClickListener clickListener;

        private SmsCodeTask(SmsCodeClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        protected SmsMessage doInBackground(Void... voids) {
            // Runs on a background thread; its result is delivered to onPostExecute on the UI
            // thread.
            return clickListener.activity.authManager.reacquireSmsCode();
        }

        @Override
        protected void onPostExecute(SmsMessage smsMessage) {
            // A null result leaves the button in its current state, clickable once the previous
            // countdown finished.
            if (null != smsMessage) {
                int countDown = smsMessage.getCountDown();
                clickListener.activity.startCountDown(clickListener.button, countDown);
            }
        }
    }

    /**
     * 图形验证码点击刷新事件
     */
    private class RandCodeViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Each tap requests a new image, which arrives through onShowRandCode.
            authManager.reacquireRandCode(); // 刷新图形验证码
        }
    }

    /**
     * 加载系统文件选择控件
     */
    public final void openFileChooser(int requestCode) {
        // Accepts any MIME type but only openable content; the pick comes back in onActivityResult
        // under the same request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 保存登录配置到本地
     */
    public final void saveLoginConfig() {
        // Private "config" file; apply writes asynchronously, so the values are committed in the
        // background after this returns.
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("VpnAddress", vpnUrl);
        editor.putString("UserName", userName);
        editor.putString("UserPassword", userPassword);
        editor.apply();
    }

    /**
     * 设置短信获取倒计时
     *
     * @param bt_getVerficationCode 获取验证码按钮
     * @param countDown             倒计时时间 单位 秒
     */
    public final void startCountDown(final Button bt_getVerficationCode, int countDown) {
        // Example: countDown 60 gives a 60000 ms timer ticking every 1000 ms; -5 becomes 30
        // seconds, and 0 yields a timer that finishes at once and re-enables the button.
        this.countDownSeconds = countDown < 0 ? 30 : countDown;
        // 倒计时结束前不允许再次点击获取验证码
        new CountDownTimer(countDownSeconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates the remaining time, so 29400 ms shows as 29.
                bt_getVerficationCode.setText(l / 1000 + "秒后重新发送");
                bt_getVerficationCode.setTextColor(Color.parseColor("#708090"));
                // Disabled on every tick and re-enabled only in onFinish, so the button cannot be
                // pressed while counting.
                bt_getVerficationCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                bt_getVerficationCode.setText("重新发送");
                bt_getVerficationCode.setTextColor(Color.parseColor("#000000"));
                bt_getVerficationCode.setClickable(true);
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Starts empty so a cancelled pick writes an empty path into the input.
        String certPath = "";
        switch (requestCode) {
            case 34:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // 打开证书文件通过导入的Uri文件获取真实路径
                    certPath = CertUtils.fromUriGetRealPath(this, uri).trim();
                }
                certPathInput.setText(certPath);
                break;
            // Request code 1 is passed to the manager untouched; other codes fall through to super
            // only.
            case 1:
                authManager.onActivityResult(requestCode, resultCode);
                break;
        }
        // super runs for every request code, after this class has handled its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginProcess(int authId, BaseMessage msgInfo) {
        // Called by the manager for each further step; a fresh dialog is built for authId and
        // shown right away.
        Toast.makeText(this, "下一次认证为:" + AuthTypes.getName(authId), Toast.LENGTH_SHORT).show();
        AuthDialogBuilder authBuilder = new AuthDialogBuilder(this);
        buildAuthDialog(authBuilder, authId, msgInfo);
        authDialog.show();
    }

    @Override
    public void onLoginSuccess() {
        // Credentials are saved before navigation, so the subclass sees them already stored.
        saveLoginConfig();
        navigateAfterLogin();
    }

    @Override
    public void onLoginFailed(ErrorCode errorCode, String errorMsg) {
        // When reloginPending has been set, a failure silently starts a new login; startLogin
        // clears the flag, so one set flag gives one retry.
        if (reloginPending.get()) {
            startLogin();
        } else {
            dismissDialog();
            // 登录失败
            if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(this, "登录失败" + errorMsg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onShowRandCode(Drawable randCode) {
        // Targets the view stored by the most recent graphic-code dialog built in createAuthView.
        randCodeView.setImageDrawable(randCode);
    }

    public final void startLogin() {
        // Skips login once the activity is finishing, since the callbacks would target a closing
        // screen.
        if (isFinishing()) {
            return;
        }
        // Cleared before each attempt so a later failure only retries if something sets the flag
        // again.
        reloginPending.set(false);
        try {
            URL url = new URL(vpnUrl);
            // A URL can parse yet have no host, so that case is rejected separately from
            // MalformedURLException.
            if (TextUtils.isEmpty(url.getHost())) {
                Toast.makeText(this, "vpn地址不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Registered before login starts so status changes during this login are reported.
            registerStatusListener();

            // This activity is both LoginResultListener and the context for later steps, so
            // results come back to onLoginProcess, onLoginSuccess or onLoginFailed.
            authManager.startPasswordAuthLogin(getApplication(), this, vpnMode, url, userName, userPassword);
        } catch (SFException e) {
            Log.info("-->>VPNLoginActivity", "SFException:%s", e);
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Toast.makeText(this, "vpn地址格式错误", Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            Toast.makeText(this, "vpn配置数据不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called on the UI callback after a successful login, once the configuration has been saved.
     */
    public abstract void navigateAfterLogin();
}
