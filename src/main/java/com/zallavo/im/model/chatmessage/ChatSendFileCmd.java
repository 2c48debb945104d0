/*
 * Sends the files picked in a file chooser as file messages to the conversation given by type and
 * targetId. onChooseFile shows a loading dialog, checks and builds every message on a computation
 * thread, and then sends the batch on the main thread. Afterwards it closes the chooser if no chat
 * session is active; any failure hides the loading dialog and reports the error instead.
 */
package com.zallavo.im.model.chatmessage;

import com.quaralia.ccim.R;
import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;

import file.chooser.FileChooseListener;
import file.chooser.ActivityCallbackWrapper;
import app.filechooser.model.FileItem2;
import app.config.ChatConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送聊天文件命令
 */
public class ChatSendFileCmd implements FileChooseListener {
    public EConvType type;
    public long targetId;

    public ChatSendFileCmd(EConvType convType, long id) {
        this.type = convType;
        this.targetId = id;
    }

    /**
     * 发送分类回调接口
     *
     * @param chooseContext 选取器
     * @param chooseList    文件列表
     */
    @Override
    public void onChooseFile(final ActivityCallbackWrapper chooseContext, final List<FileItem2> chooseList) {
        chooseContext.showLoadingDialog(chooseContext.getContext().getResources().getString(R.string.picker_processing), true, false);
        Observable.create(new ObservableOnSubscribe<List<IMMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IMMessage>> e) throws Exception {
                try {
                    List<IMMessage> all = new ArrayList<>();
                    // The batch is all or nothing. The first missing or empty file ends the stream
                    // with onError, so with three files and an empty second one, none are sent.
                    for (FileItem2 item : chooseList) {
                        String filePath = item.getPath();
                        //文件不存在
                        File file = new File(filePath);
                        if (!file.exists()) {
                            e.onError(new IllegalArgumentException("文件" + file.getName() + "不存在"));
                            return;
                        }
                        //文件大小异常
                        if (file.length() <= 0) {
                            e.onError(new IllegalArgumentException("文件" + file.getName() + "大小异常"));
                            return;
                        }

                        // The no-landing and preview-watermark flags are read from
                        // SafetyDataManager for each file as its message is built.
                        all.add(KKIMMessageFactory.createFilesMsgFromPath(type,
                                filePath,
                                targetId,
                                SafetyDataManager.getInstance().isDataNoLanding(), SafetyDataManager.getInstance().isPreviewWaterMark()));
                    }
                    e.onNext(all);
                    e.onComplete();
                } catch (Exception ee) {
                    e.onError(ee);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMMessage>>() {
                    @Override
                    public void accept(List<IMMessage> list) throws Exception {
                        // All messages go to MsgService in one call, before the loading dialog is
                        // hidden.
                        KKClient.getService(MsgService.class).sendMessage(list);
                        chooseContext.hideLoading();
                        // While a chat session is active, the chooser stays open.
                        if (ChatConfig.getInstance().getChatSession() == null
                                || !ChatConfig.getInstance().getChatSession().isSessionActive()) {
                            //没有活动的聊天会话时关闭
                            chooseContext.finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        chooseContext.hideLoading();
                        // The shown text is a fixed prefix plus the exception message, which for
                        // the checks above names the file.
                        chooseContext.showMessage(1, "文件发送失败:" + throwable.getMessage());
                    }
                });
    }
}
