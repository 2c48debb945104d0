/*
 * Sends the place picked on a map as a chat message to the conversation set by type and targetId.
 * onSend copies the coordinates, place name and address into a location element, then takes a map
 * screenshot and uploads it under a random transfer id. It then waits on the upload event stream
 * for that transfer to finish and fills in the image size, file id and byte length. Finally it
 * sends the message on the main thread and closes the picker. A progress dialog is shown first and
 * dismissed on each exit path, and a failed screenshot or upload ends in a toast instead of a
 * message.
 */
package com.zallavo.im.model.chatmessage;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;
import com.zallavo.sdk.wrapper.file.UserFileService;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKLocationElement;
import com.map.PickerLocationActivity;
import com.map.PositionItem;

import app.common.image.ImageSizeUtil;
import app.dialog2.ProgressDialogHelper;
import app.hash.Md5Util;
import app.location2.LocationSendCallback;
import app.location2.PickerPresenter;
import app.media3.FrescoUtils2;
import app.net.error.ErrorHelper;
import app.network2.CurrentUser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class ChatSendLocationCmd extends LocationSendCallback {
    /**
     * Chat target passed with type to the message factory when the finished element is sent;
     * setters let the same command be retargeted.
     */
    public long targetId;
    @NotNull
    public EConvType type;

    public ChatSendLocationCmd(@NotNull EConvType type, long targetId) {
        super();
        this.type = type;
        this.targetId = targetId;
    }

    public final long getTargetId() {
        return this.targetId;
    }

    @NotNull
    public final EConvType getType() {
        return this.type;
    }

    @SuppressLint({"CheckResult"})
    @Override
    public void onSend(@NotNull PositionItem item, @NotNull final PickerPresenter locationContext) {
        // The picker activity is held weakly by the presenter; if it is already gone, no dialog is
        // shown and nothing is sent.
        final PickerLocationActivity activity = locationContext.getActivityRef().get();
        if (activity == null) {
            return;
        }
        ProgressDialogHelper.showProcessing(activity);
        // Random id tying the upload call to its progress events: the filter below keeps only
        // events carrying this id.
        final String transId = UUID.randomUUID().toString();
        // One element instance is captured by the stages below, filled in step by step, and
        // finally emitted to the send consumer.
        final KKLocationElement element = new KKLocationElement();
        LatLonPoint latLonPoint = item.getLatLonPoint();
        // Without coordinates there is nothing to send, so the progress dialog opened above must
        // be closed before returning.
        if (latLonPoint == null) {
            ProgressDialogHelper.dismissWaiting();
            return;
        }
        LatLonPoint latLonPoint2 = item.getLatLonPoint();
        if (latLonPoint2 == null) {
            ProgressDialogHelper.dismissWaiting();
            return;
        }
        LatLonPoint latLonPoint3 = item.getLatLonPoint();
        element.setLongitude(latLonPoint3.getLongitude());
        LatLonPoint latLonPoint4 = item.getLatLonPoint();
        element.setLatitude(latLonPoint4.getLatitude());
        element.setPlace(item.getPoiName());
        element.setAddress(item.getFullAddress());
        // The screenshot file drives the chain: upload it, wait for the matching upload result,
        // then emit the completed element or an error.
        locationContext.takeMapScreenShot().flatMap(new Function<File, Observable<KKLocationElement>>() {
            @Override
            public Observable<KKLocationElement> apply(@NotNull final File file) {
                // The MD5 is computed once, stored on the element and passed to the upload call.
                String fileMd5 = Md5Util.fileMd5(file);
                element.setMd5(fileMd5);
                KKClient.getService(UserFileService.class).upload(transId, file.getAbsolutePath(), "", fileMd5, "image", "jpg");
                // wait for the upload of this transfer to finish
                return KKClient.getService(UserFileService.class).observerFileLoadChange().toObservable().filter(new Predicate<FileLoadHolder>() {
                    @Override
                    public final boolean test(@NotNull FileLoadHolder it) {
                        // Only a finished event for this transfer passes, and take(1) ends the
                        // stream after the first one, so a message is sent at most once per
                        // onSend.
                        return TextUtils.equals(it.getsTransId(), transId) && it.isOver();
                    }
                }).take(1L).flatMap(new Function<FileLoadHolder, Observable<KKLocationElement>>() {
                    @Override
                    public final Observable<KKLocationElement> apply(@NotNull FileLoadHolder it) {
                        io.reactivex.Observable<KKLocationElement> just;
                        if (it.isSuccess()) {
                            // Index 0 of the returned array is used as width and index 1 as
                            // height.
                            int[] imageSize = ImageSizeUtil.getImageSize(file);
                            KKLocationElement locationElement = element;
                            locationElement.setWidth(imageSize[0]);
                            locationElement.setHeight(imageSize[1]);
                            element.setMediaId(it.getFid());
                            element.setSize(file.length());
                            try {
                                // Puts the screenshot in the image cache under the URL built from
                                // the new file id and current uid; any exception here is
                                // swallowed, so sending goes on.
                                FrescoUtils2.writeFileToCache(file, KKVersionConfig.webUrl.getFileUrl(it.getFid(), CurrentUser.getCurrentUid()));
                            } catch (Exception unused) {
                            }
                            just = io.reactivex.Observable.just(element);
                        } else {
                            // A failed upload becomes an error with the server message and code,
                            // which the error consumer turns into a toast.
                            just = io.reactivex.Observable.error(new ErrorHelper.ResponseThrowable(it.getErrMsg(), it.getuErrCode()));
                        }
                        return just;
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KKLocationElement>() {
            @Override
            public final void accept(KKLocationElement locationElement) {
                // Runs on the main thread because of observeOn, so dialog and activity calls are
                // safe here.
                ProgressDialogHelper.dismissWaiting();
                // Builds the message from the current type and targetId, read at send time, with
                // type code 7 and the filled element.
                IMMessage imMsg = KKIMMessageFactory.createMsg(ChatSendLocationCmd.this.getType(), ChatSendLocationCmd.this.getTargetId(), (short) 7, locationElement);
                KKClient.getService(MsgService.class).sendMessage(imMsg);
                // The picker closes only after the message is handed to MsgService.
                locationContext.finishActivity();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                // The error path closes the dialog but keeps the picker open, showing the text
                // SendLocationErrHolder derives from the throwable.
                ProgressDialogHelper.dismissWaiting();
                PickerPresenter pickerPresenter = locationContext;
                String errorMsg = new SendLocationErrHolder(it).getErrorMsg();
                pickerPresenter.showToast(errorMsg, false);
            }
        });
    }

    public final void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public final void setType(@NotNull EConvType type) {
        this.type = type;
    }
}
