/*
 * Asks the user to approve a sign-in by another client, identified by a confirmKey handed in
 * through the start intent. Tapping the login button first checks connectivity. When offline it
 * shows a tip and stops; otherwise it passes the key to a QrCodeLoginPresenter that reports back
 * through onLoginSuccess or showLoginError. Both outcomes end by finishing the screen. The title
 * bar is a TextTitle whose left text acts as a close button, and the BitmapCache call in onCreate
 * is paired with a recycle in onDestroy.
 */
package com.zallavo.im.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.view.titlebar.TextTitle;

import app.common.NetworkState;
import app.common.density.BitmapCache;
import app.login.presenter.QrCodeLoginPresenter;
import app.login.presenter.contract.LoginContract;
import app.login.presenter.contract.QrCodeLoginView;

/**
 * 确认其他客户端登录
 */

public class ConfirmOtherClientLoginActivity extends BaseActivity implements QrCodeLoginView {

    @BindView(R.id.tv_tips)
    public TextView tvTips;
    @BindView(R.id.login_other_client)
    public Button loginOtherClient;

    @BindView(R.id.tv_cancel)
    public TextView tvCancel;

    public String confirmKey;
    public LoginContract presenter;

    /**
     * onCreate reads the key back under the same "confirmKey" extra name. If the extra is absent,
     * the field is null and is handed to the presenter unchanged.
     */
    public static void start(Context context, String confirmKey) {
        Intent intent = new Intent(context, ConfirmOtherClientLoginActivity.class);
        intent.putExtra("confirmKey", confirmKey);
        context.startActivity(intent);
    }

    @Override
    public void showLoginError(int errorCode, String errorMsg) {
        // The dialog shows the presenter's message as given and ignores the error code; pressing
        // OK closes the screen.
        new AlertDialog.Builder(this)
                .setMessage(errorMsg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    public TextTitle titleBar;

    @Override
    public Toolbar createTitleBar() {
        // This is the only place titleBar is assigned, so onCreate's use of it relies on this
        // method having run first.
        titleBar = TextTitle.create(this);
        Toolbar toolbar = super.createTitleBar();
        // The toolbar's own children are removed so the TextTitle is its only content.
        toolbar.removeAllViews();
        toolbar.addView(titleBar);
        return toolbar;
    }

    @Override
    public int getTitleLayoutResId() {
        return R.layout.title_skin_dynamic_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_other_client_login);
        ButterKnife.bind(this);
        setBackIconVisible(false);
        confirmKey=getIntent().getStringExtra("confirmKey");
        // The presenter keeps this activity as its view, which is how results reach onLoginSuccess
        // and showLoginError.
        presenter=new QrCodeLoginPresenter(this);
        titleBar.getTvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getTvLeft().setText(R.string.close);
        // The return value is dropped; the matching recycleBitmap call is in onDestroy.
        BitmapCache.getDrawable();
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void attachPresenter(LoginContract loginContract) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BitmapCache.recycleBitmap();
    }

    @OnClick({R.id.login_other_client, R.id.tv_cancel})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.login_other_client){
            // When offline, the tip is shown and the presenter is never called. On the online
            // path, INVISIBLE rather than GONE keeps the tip's space in the layout, so the screen
            // does not shift.
            if (!NetworkState.isNetworkAvailable(this)) {
                tvTips.setVisibility(View.VISIBLE);
                return;
            } else {
                tvTips.setVisibility(View.INVISIBLE);
            }
            presenter.login(confirmKey);

        }else if(view.getId()==R.id.tv_cancel){
            finish();
        }

    }
}
