/*
 * Takes a scanned QR string from the launching intent and hands it to an InviteLinkPresenter built
 * with this activity as its view. The ConversationView methods below decide what the screen does
 * with it: setTitle2 shows plain text, setSubtitle shows text with clickable links, setHint opens
 * a web page, and setConvType opens a chat. Each display call passes a new fragment to
 * changeFragment.
 */
package com.zallavo.im.ui.qrcode.decode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;

import app.invite.InviteLinkPresenter;
import app.chat.view.ConversationView;
import app.dialog2.DialogUtils;

@Route(path = "/act/qrResult")
public class QrResultActivity extends BaseActivity implements ConversationView {

    public String resultContent;
    public InviteLinkPresenter presenter;

    /**
     * The extra key must match the one readResultContent reads back.
     */
    public static void start(Context context, String resultContent) {
        Intent intent = new Intent();
        intent.setClass(context, QrResultActivity.class);
        intent.putExtra("result_content", resultContent);
        context.startActivity(intent);
    }

    @Override
    public void setTitle2(String title) {
        // Uses KooKResultFragment, so the given text is shown without link detection.
        KooKResultFragment textResultFragment = new KooKResultFragment();
        textResultFragment.setContent(title);
        changeFragment(textResultFragment, null);
    }

    @Override
    public void setSubtitle(String url) {
        // TextResultFragment turns web addresses, emails and phone numbers in the text into links.
        TextResultFragment textResultFragment = new TextResultFragment();
        textResultFragment.setContent(url);
        changeFragment(textResultFragment, null);
    }

    public void readResultContent(){
        resultContent = getIntent().getStringExtra("result_content");
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setHint(String url) {
        // Finishing after the launch keeps Back from returning to this result screen.
        JsWebActivity.launch(this, "", url);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readResultContent();
        setTitle(R.string.qr_result);
        presenter = new InviteLinkPresenter(this);
        // Null or empty content skips the presenter, so only the title is shown.
        if(!TextUtils.isEmpty(resultContent)){
            presenter.handleInput(resultContent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is assigned in onCreate, and onDestroy releases its work here.
        presenter.dispose();
    }

    @Override
    public void onTitleBackClick() {
        close();
    }

    @Override
    public void setConvType(long id, EConvType type) {
        ChatActivity.start(this, id, type, "");
    }

    @Override
    public void showMessage(int messageId, String error) {
        // Shows the error as a status toast, then lets the base class handle the message too.
        DialogUtils.showStatusToast(this, error, true);
        super.showMessage(messageId, error);
    }
}
