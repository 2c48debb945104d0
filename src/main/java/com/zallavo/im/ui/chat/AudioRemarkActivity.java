/*
 * Edits the text remark attached to an audio message and saves it through the message service.
 * onCreate reads the message and screen title from the intent and prefills the editor from the
 * message's audio ext data. Each edit updates a width counter that turns red past 500. The Save
 * menu item runs saveRemark, which applies the same 500 limit, shows a loading dialog and waits
 * for the first result of the save, posting a success or failure item on RxBus.
 */
package com.zallavo.im.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKMsgAudioExtData;

import app.bus.Item;
import app.bus.RxBus;
import app.dialog2.DialogUtils;
import app.helper.TextHelper;
import app.titlebar.TitleMenuHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class AudioRemarkActivity extends BaseActivity {

    @BindView(R.id.et_note)
    public EditText etNote;
    @BindView(R.id.tv_total)
    public TextView tvTotal;
    @BindView(R.id.tv_split)
    public TextView tvSplit;
    @BindView(R.id.tv_used_total)
    public TextView tvUsedTotal;

    public IMMessage message;
    public String title;

    /**
     * The message is passed as a Parcelable extra, so at run time it must implement Parcelable or
     * the cast fails.
     */
    public static void launch(Context mContext, String title, IMMessage message) {
        Intent intent = new Intent(mContext, AudioRemarkActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", (Parcelable) message);
        mContext.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    public void saveRemark() {
        String newRemark = etNote.getText().toString();
        // Text wider than 500 is rejected before any service call, e.g. a width of 501 shows the
        // too-long toast and keeps the screen open.
        if (TextHelper.countDisplayWidth(newRemark) > 500) {
            DialogUtils.showStatusToast(this, getString(R.string.chat_msg_remark_too_long), false);
            return;
        }
        showLoadingDialog(getString(R.string.processing), true, true);

        // Errors and timeouts both turn into false, so the failure branch of the first consumer
        // handles them. Results are observed on the main thread because they hide the dialog and
        // finish the activity.
        KKClient.getService(MsgService.class).addAudioRemark(message, newRemark)
                .timeout(30000, TimeUnit.MILLISECONDS)                                         //设置超时
                .take(1)                                                               //只取第一个值
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        return false;                                                      //发生错误时返回false
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(AudioRemarkActivity.this.<Boolean>bindToLifecycle())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean flag) {
                        hideLoading();
                        // Success finishes the screen and posts the save-succeeded item with -1. A
                        // false result keeps the screen open for another try and posts the failure
                        // item with -2.
                        if (flag) {
                            finish();
                            RxBus.getInstance().post(new Item(R.string.save_succeed, -1));
                        } else {
                            RxBus.getInstance().post(new Item(R.string.save_failure, -2));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable failError) throws Exception {
                        RxBus.getInstance().post(new Item(R.string.save_failure, -2));
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_remark);
        ButterKnife.bind(this);
        // A missing extra leaves message null, and then nothing is prefilled.
        message = getIntent().getParcelableExtra("msg");
        title = getIntent().getStringExtra("title");
        setTitle(title);
        if (message != null && message.getExtData() != null) {
            // The cast assumes any ext data on this message is audio ext data; another type throws
            // here.
            KKMsgAudioExtData extData = (KKMsgAudioExtData) message.getExtData();
            // Binding happened above, so setting the text triggers onNoteChanged and the counter
            // starts at the existing remark's width.
            etNote.setText(extData.getAudioRemark());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps only the single Save entry if the menu is built again.
        menu.clear();
        TitleMenuHelper.inflateSingleTextMenu(getMenuInflater(), menu,
                getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveRemark();
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs after every text change. The colour threshold matches the limit saveRemark enforces, so
     * red means Save will be refused.
     */
    @OnTextChanged(value = R.id.et_note, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onNoteChanged(Editable editable) {
        int total = TextHelper.countDisplayWidth(editable.toString());
        tvUsedTotal.setText(String.valueOf(total));
        if (total > 500) {
            tvUsedTotal.setTextColor(Color.RED);
        } else {
            tvUsedTotal.setTextColor(Color.GRAY);
        }
    }
}
