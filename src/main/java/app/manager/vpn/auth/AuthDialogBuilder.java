package app.manager.vpn.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds the dialog of one VPN authentication step: its title, its input view and the submit and cancel
 * buttons. The dialog is not cancelled by a touch outside, so a step ends only through a button.
 */
public class AuthDialogBuilder {
    private final AlertDialog.Builder builder;

    public AuthDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context).setCancelable(false);
    }

    public AuthDialogBuilder setTitleAndView(String title, View view) {
        builder.setTitle(title).setView(view);
        return this;
    }

    public AuthDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AuthDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog create() {
        return builder.create();
    }
}
