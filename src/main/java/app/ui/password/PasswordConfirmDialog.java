/*
 * Builds a non-cancelable dialog that asks the user to re-enter the password of the logged-in
 * account. A shared builder collects the title, account mode, button labels and listeners through
 * chained calls. create() then inflates the layout, fills the views, wires the buttons and sizes
 * the window. A positive click copies the typed text into the builder before it calls the
 * listener, so that listener can read the text with getPassword(). The builder is a single shared
 * instance, so its fields carry over from one dialog to the next unless they are set again.
 */
package app.ui.password;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.epoint.oa.R;

import app.provider.ServiceLocator;
import lib.common.core.frame.device.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PasswordConfirmDialog extends Dialog {

    public PasswordConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public static class PasswordDialogBuilder {

        public TextView titleView;
        public TextView messageView;
        public Button negativeButton;
        public Button positiveButton;
        public EditText passwordView;

        /**
         * Input mode: "1" masks the password field, and "0" shows plain text. Any other value
         * behaves like "0".
         */
        public String mode = "1";
        public String title;
        public String account;
        public String loginId;
        public String negativeText;
        public String positiveText;
        public String password;

        public boolean dismissOnClick;

        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener positiveListener;

        public Context context;

        /**
         * Lazily created shared builder; getInstance is synchronized, so concurrent first calls
         * create only one instance.
         */
        public static PasswordDialogBuilder instance;

        public PasswordDialogBuilder() {
        }

        public static synchronized PasswordDialogBuilder getInstance() {
            if (instance == null) {
                instance = new PasswordDialogBuilder();
            }

            return instance;
        }

        /**
         * Must be called before create(), which builds the dialog and the inflater from this
         * context; it also turns masking back on.
         */
        public PasswordDialogBuilder withContext(Context context) {
            this.context = context;
            this.mode = "1";

            return this;
        }

        public PasswordDialogBuilder withPlainText() {
            this.mode = "0";

            return this;
        }

        public PasswordDialogBuilder withTitle(String title) {
            this.title = title;

            return this;
        }

        public PasswordDialogBuilder withAccount(String account) {
            this.account = account;

            return this;
        }

        public PasswordDialogBuilder withNegativeButton(String text, DialogInterface.OnClickListener listener) {
            // A null label falls back to the built-in cancel text; the listener is stored as
            // given.
            if(text == null) {
                this.negativeText = "取消";
            } else {
                this.negativeText = text;
            }

            this.negativeListener = listener;

            return this;
        }

        public PasswordDialogBuilder withPositiveButton(String text, DialogInterface.OnClickListener listener) {
            // A null label falls back to the built-in confirm text.
            if(text == null) {
                this.positiveText = "确定";
            } else {
                this.positiveText = text;
            }

            this.positiveListener = listener;

            return this;
        }

        /**
         * Holds the text captured at the last positive click of a dialog built by this builder; it
         * is null until the first such click.
         */
        public String getPassword() {
            return password;
        }

        public PasswordConfirmDialog create() {
            ICommonInfoProvider service = ServiceLocator.getService(ICommonInfoProvider.class);
            // The login id shown in the prompt comes from the current user info and is read again
            // on every create().
            loginId = service.getUserInfo().optString("loginid");

            PasswordConfirmDialog dialog = new PasswordConfirmDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.un_register_face, null);
            LinearLayout contentLayout = layout.findViewById(com.quaralia.ui.R.id.ll_content);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            titleView = layout.findViewById(com.quaralia.speech.R.id.tv_title);
            messageView = layout.findViewById(com.quaralia.ui.R.id.tv_message);
            passwordView = layout.findViewById(R.id.et_password);

            // In plain mode, a title of exactly "time" pre-fills the field with the current local
            // time, formatted as yyyy-MM-dd HH:mm:ss.
            if("1".equals(mode)) {
              passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if("time".equals(title)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String sDateTime = sdf.format(new Date(System.currentTimeMillis()));
                passwordView.setText(sDateTime);
            }

            String message = "";
            // A missing account value leaves the message empty. "0" gives the short prompt naming
            // the login id, and any other value appends a sentence saying face authorization of
            // new devices no longer works after deregistration.
            if(!TextUtils.isEmpty(account)) {
                switch (account) {
                    case "0":
                        message = "请输入账号“" + loginId + "”的密码,确认是本人操作。";
                        break;
                    default:
                        message = "请输入账号“" + loginId + "”的密码,确认是本人操作。注销后将无法使用刷脸授权新设备。";
                        break;
                }
            }

            titleView.setText(title);
            messageView.setText(message);

            negativeButton = layout.findViewById(R.id.btn_negative_custom_dialog);
            positiveButton = layout.findViewById(R.id.btn_positive_custom_dialog);

            negativeButton.setText(negativeText);
            positiveButton.setText(positiveText);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With cancel disabled, back presses and outside touches do nothing, so only the two
            // buttons close the dialog.
            dialog.setCancelable(false);
            // The listeners are copied into finals at create time, so later builder calls do not
            // change the handlers of a dialog already built. Both listeners are expected to be
            // non-null because the click handlers call them directly.
            final DialogInterface.OnClickListener dialogNegativeListener = negativeListener;
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissOnClick = false;
                    dialog.dismiss();
                    dialogNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            final EditText dialogPasswordView = passwordView;
            final DialogInterface.OnClickListener dialogPositiveListener = positiveListener;
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissOnClick = false;
                    // The dialog is dismissed before the listener runs. The password is read from
                    // the captured field before the listener is called, so getPassword() returns
                    // this dialog's input.
                    dialog.dismiss();
                    password = dialogPasswordView.getText().toString();
                    dialogPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();

                // The width is 80% of the screen width; for example, 1080 px gives 864 px. The
                // height stays as the layout sets it.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
                window.setAttributes(layoutParams);

                layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes this check run only once, on the first
                        // layout pass that has real heights.
                        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int dialogHeight = layout.getHeight();
                        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
                        double screenHeightThreshold = ScreenUtils.getScreenHeight(context) * 0.9;

                        // Limit the content height when the dialog would nearly fill the screen
                        if (dialogHeight + statusBarHeight >= screenHeightThreshold) {
                            // Example: with a 2000 px screen the threshold is 1800. A 1750 px
                            // dialog plus a 60 px status bar reaches it, so the content area is
                            // set to 1500 px.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                            params.height = (int) (ScreenUtils.getScreenHeight(context) * 0.75);
                            contentLayout.setLayoutParams(params);
                        }
                    }
                });
            }

            return dialog;
        }
    }
}
