/*
 * Decides how a tapped file is shown: by a local reader or by a server preview URL. Files marked
 * not-to-land, files with a transfer id and file types the Tbs reader can't open always get the
 * URL via onError. Other files are opened locally with onStart2 only when their message's stored
 * status is done and the local file exists. Every other outcome falls back to the URL. Selecting
 * an item marks a received message as read.
 */
package chat.file.download;

import com.alibaba.android.arouter.utils.TextUtils;
import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.model.chatmessage.FileMessage;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKFileLocalStatuInfo;
import com.tencent.smtt.sdk.TbsReaderView;

import app.common.AppGlobals;
import app.ixrilio.view.FileItemActionListener;
import app.ixrilio.view.FileOpenCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;

public class FilePreviewCallback  implements FileItemActionListener {

    public FileOpenCallback view;


    public FilePreviewCallback(FileOpenCallback view) {
        this.view = view;
    }

    @Override
    public void onItemAction(final FileItem item, int position) {
        // onResult(false) is sent before any branch, so the view is reset even when a URL follows.
        view.onResult(false);
        if (item.getDNL()) {//不落地
            view.onError(SafetyDataManager.getInstance().getFilePreviewUrl(item.getMediaId(),item.getOriginFileName(),item.getFuid(),item.getWaterMark()));
            return;
        }
        // Asks the Tbs reader whether it can display this extension; if not, the preview URL is
        // used instead.
        boolean fileIsOpen = TbsReaderView.isSupportExt(AppGlobals.appContext,item.getExt());
        //根据文件格式判断用何种方式打开文件
        if (!TextUtils.isEmpty(item.getTransId()) || !fileIsOpen) {//不支持打开
            view.onError(SafetyDataManager.getInstance().getFilePreviewUrl(item.getMediaId(),item.getOriginFileName(),item.getFuid(),item.getWaterMark()));
            return;
        }
        IMMessage message = item.getMessage();
        if (message != null) {
            // Looks up the message's stored status off the main thread; the chosen callback runs
            // on the main thread.
            KKClient.getService(MsgService.class)
                .getFileLocalStatuInfo(message.getConvType(), message.getChatTargetId(), message.getClientMsgId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKFileLocalStatuInfo>() {
                    @Override
                    public void accept(KKFileLocalStatuInfo fileLocalStatuInfo) {
                        item.setLocalPath(fileLocalStatuInfo.getmSLocalPath());
                        // Both checks are needed: a done status whose file was removed also falls
                        // back to the URL.
                        if (fileLocalStatuInfo.isDone()&&new File(fileLocalStatuInfo.getmSLocalPath()).exists()) {
                            view.onStart2();
                        } else {
                            view.onError(SafetyDataManager.getInstance().getFilePreviewUrl(item.getMediaId(),item.getOriginFileName(),item.getFuid(),item.getWaterMark()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed lookup is treated like a missing file and gets the preview URL.
                        view.onError(SafetyDataManager.getInstance().getFilePreviewUrl(item.getMediaId(),item.getOriginFileName(),item.getFuid(),item.getWaterMark()));
                    }
                });
        }else {
            // Items without a message have no local status to check, so they always get the
            // preview URL.
            view.onError(SafetyDataManager.getInstance().getFilePreviewUrl(item.getMediaId(),item.getOriginFileName(),item.getFuid(),item.getWaterMark()));
        }

    }

    @Override
    public void onItemSelect(FileItem item) {
        // Items without a message are ignored; sent messages are not marked.
        IMMessage message = item.getMessage();
        if (message == null) {
            return;
        }
        if (message.isReceive()) {
            //标记为已读
            new FileMessage(message).setMsgRead();
        }
    }

}
