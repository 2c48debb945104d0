/*
 * Pages full-screen through a chat's images. onCreate reads the chat and starting message from the
 * intent, wires long-press to the action menu, tap to close and the image-list button to the chat
 * image list, then starts MessagePresenter, whose loaded messages come back through
 * onMessagesLoaded. That callback flattens image messages into the base class's images list and
 * moves the pager to the requested image; onNewIntent only repositions within that list.
 * Long-press builds a menu, later extended with a QR entry when a background check finds a local
 * file, and handleMenuAction runs the chosen entry.
 */
package com.zallavo.im.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.collection3.CollectionActions;
import app.activity.tracker.ActivityTracker;
import app.lifecycle.BaseView;
import app.common.AuthLogger;
import app.bus.Item;
import app.bus.RxBus;
import app.recall.FeatureSwitches;
import app.image.ImageSaver;
import app.watermark.WaterMarkHelper;
import app.ui.contract.MessageListView;
import app.presenter.MessagePresenter;
import app.ui.dialog.action.ActionAlertDialog;
import app.ui.dialog.action.ActionItemListener;
import app.media3.FrescoUtils2;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatfile.ImageItem;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.im.ui.chatfile.ChatImageActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;

import org.jetbrains.annotations.NotNull;

/**
 * 聊天页面内的图片查看页面
 */
public class ChatImagePreviewActivity extends ImagePreviewBaseActivity implements MessageListView, BaseView {

    /**
     * Set from the intent in onCreate; missing long extras default to 0, and currClientMsgId and
     * mediaId are replaced again by onNewIntent.
     */
    public EConvType chatType;
    public long chatId;
    public long currClientMsgId;
    /**
     * Created and started in onCreate and stopped in onDestroy; results return through
     * onMessagesLoaded.
     */
    public MessagePresenter loader;
    public String mediaId;

    /**
     * When true, loaded messages are sorted in place before flattening; the intent extra defaults
     * to true and start3 never sets it.
     */
    public boolean needResort = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        chatType = (EConvType) intent.getSerializableExtra("chatType");
        chatId = intent.getLongExtra("chatId", 0);
        currClientMsgId = intent.getLongExtra("currClientMsgId", 0);
        mediaId = intent.getStringExtra("mediaId");
        needResort = intent.getBooleanExtra("isNeedResort", true);
        pagerAdapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu targets the page currently shown; returning false leaves the long-click
                // unconsumed.
                showImageMenu(images.get(viewPager.getCurrentItem()));
                return false;
            }
        });
        pagerAdapter.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        imageList.setVisibility(View.VISIBLE);
        imageList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChatImage();
            }
        });
        // The presenter takes this activity as its view, so onMessagesLoaded runs when recent
        // messages arrive.
        loader = new MessagePresenter(this);
        loader.start();
        loader.loadRecentMessages(chatType, chatId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter so no load results reach a destroyed activity.
        loader.stop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        currClientMsgId = intent.getLongExtra("currClientMsgId", 0);
        mediaId = intent.getStringExtra("mediaId");
        // No reload happens: if the requested image is not already in images the index is -1 and
        // the current page stays.
        int index = findImagePosition(currClientMsgId, mediaId);
        if (index >= 0) {
            viewPager.setCurrentItem(index, false);
        }
    }

    public final boolean isVisibleMessage(IMMessage msg) {
        // Own messages are always shown; others only when not locked.
        return msg.isFromSelf() || !msg.isLockedMsg();
    }

    public boolean canShowLocation() {
        // True only while exactly one activity of this runtime class is tracked; subclasses may
        // override to hide the entry.
        return ActivityTracker.getInstance().countActivitiesOf(getClass()) == 1;
    }

    /**
     * Prefers the normal image file and falls back to the thumb URL taken as a file path; the
     * final answer comes from isValidImageFile. Called on an io thread from showImageMenu.
     */
    public boolean hasLocalFile(ImageItem item) {
        File file = item.getNormalImageFile();
        if (file == null || !file.exists()) {
            file = new File(item.getThumbImageUrl());
        }
        if (file != null && file.exists()) {
            return isValidImageFile(file.getAbsolutePath());
        }
        return false;
    }

    /**
     * Example: images [msg 5 media x, msg 5 media y, msg 7]. (5, "y") skips index 0 on the media
     * mismatch and returns 1. With an empty mediaId there is no break, so (5, null) returns the
     * last index for that message, 1; no match gives -1.
     */
    public final int findImagePosition(long clientMsgId, String mediaId) {
        //通过msgId + mediaId联合找出具体的索引，以支持拆分图片位置
        int result = -1;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getMessage().getClientMsgId() == clientMsgId) {
                if (!TextUtils.isEmpty(mediaId)) {
                    // Split items put their own image element first, so the first element
                    // identifies which image of the message this is.
                    KKElement element = images.get(i).getMessage().getFirstElement();
                    if (element instanceof KKImageElement && mediaId.equals(((KKImageElement) element).getMediaId())) {
                        result = i;
                        break;
                    }
                } else {
                    result = i;
                }
            }
        }
        return result;
    }

    public void openChatImage() {
        // Guards the get below when nothing has loaded yet.
        if (images.isEmpty()) {
            return;
        }
        ChatImageActivity.start(this, chatId, chatType, images.get(viewPager.getCurrentItem()).getMessage().getClientMsgId());
    }

    /**
     * Omits isNeedResort, so loaded messages are always sorted.
     */
    public static void start3(Context context, long chatId, EConvType chatType, long clientMsgId, String mediaId) {
        Intent intent = new Intent(context, ChatImagePreviewActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("currClientMsgId", clientMsgId);
        intent.putExtra("mediaId", mediaId);
        context.startActivity(intent);
    }

    /**
     * Static bridge used by the dialog listener to reach handleMenuAction.
     */
    public static void dispatchAction(ChatImagePreviewActivity activity, ActionItem actionItem, ImageItem imageItem) {
        activity.handleMenuAction(actionItem, imageItem);
    }

    public final void handleMenuAction(ActionItem actionItem, final ImageItem imageItem) {
        // Tags must match the ones set in showImageMenu, including "qrcode" added after the file
        // check; unknown tags do nothing.
        switch (actionItem.getTag()) {
            case "forward":
                ForwardUtils.startForword(this, imageItem.getMessage());
                break;
            case "collect":
                IMMessage collectingMsg = imageItem.getMessage();
                // Collects a clone of the message, with its chat target and conversation type.
                CollectionActions.addMessage(collectingMsg.getChatTargetId(), collectingMsg.getConvType(), collectingMsg.clone(), this);
                break;
            case "save":
                // Runs on an io thread and is bound to the activity's lifecycle. The source file
                // is chosen in order: cached original (only for origin items), then cached normal
                // image, then the local path. A copy is saved under the original file name, then
                // the decoded source bitmap is written with watermark handling, and the outcome is
                // posted on RxBus.
                Observable.just(imageItem)
                        .subscribeOn(Schedulers.io())
                        .compose(this.bindToLifecycle())
                        .map(new Function<ImageItem, Boolean>() {
                            @Override
                            public Boolean apply(@NotNull ImageItem item) throws Exception {
                                File originFile = null;
                                if (item.isOrigin()) {
                                    originFile = FrescoUtils2.getDiskCacheFile(item.getOriginImageUrl());
                                }
                                if (originFile == null || !originFile.exists()) {
                                    originFile = FrescoUtils2.getDiskCacheFile(item.getImageUrl());
                                }
                                if (originFile == null || !originFile.exists()) {
                                    originFile = new File(item.getImageLocalPath());
                                }
                                File file = ImageSaver.saveImage(originFile, item.getOrigiFileName());
                                Bitmap bitmap;
                                // try-with-resources closes the stream even when decoding throws.
                                try (FileInputStream in = new FileInputStream(originFile)) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                }
                                return WaterMarkHelper.INSTANCE.saveWaterMarkedBitmap(bitmap, ChatImagePreviewActivity.this, file, item.hasWatermark());
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean success) throws Exception {
                                // Success posts code -1, failure -2, each with its message string.
                                Item item = success ? new Item(getString(R.string.save_succeed), -1) : new Item(getString(R.string.save_failure), -2);
                                RxBus.getInstance().post(item);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // Any exception in the pipeline, such as a missing source file,
                                // posts the same failure item.
                                RxBus.getInstance().post(new Item(getString(R.string.save_failure), -2));
                            }
                        });
                break;
            case "qrcode":
                // The thumb path is used when the normal file is absent, as in hasLocalFile. Any
                // exception here ends the action with nothing shown.
                try {
                    File file = imageItem.getNormalImageFile();
                    if (file == null || !file.exists()) {
                        file = new File(imageItem.getThumbImageUrl());
                    }
                    openImageFile(file.getAbsolutePath());
                } catch (Exception e) {
                }
                break;
            case "msglocation":
                // Reopens the chat located at this image's message, using its server message id
                // and client order.
                ChatActivity.startLocated(this, chatId, chatType, "", imageItem.getMessage().getSrvMsgId()
                        ,imageItem.getMessage().getMsg().getmClientOrder());
                break;
            default:
                break;
        }
    }

    @SuppressLint("CheckResult")
    public void showImageMenu(final ImageItem item) {
        Resources resources = getResources();

        final List<ActionItem> actionItems = new ArrayList<>();
        // Forward is left out for message types 19 and 20, which onMessagesLoaded splits into one
        // item per image, and for locked messages.
        if (item.getMessage().getMsg().getmMsgType() != 19 && item.getMessage().getMsg().getmMsgType() != 20 && !item.isMsgWithLock())
            actionItems.add(new ActionItem(resources.getString(R.string.chat_msg_forward), "forward"));
        // Collect has the same exclusions and also requires the collection switch to be off.
        if (!FeatureSwitches.isCollection() && item.getMessage().getMsg().getmMsgType() != 19 && item.getMessage().getMsg().getmMsgType() != 20 && !item.isMsgWithLock())
            actionItems.add(new ActionItem(resources.getString(R.string.chat_msg_collect), "collect"));
        // Save is offered unless the image-land switch is on.
        if (!FeatureSwitches.isImageLand())
            actionItems.add(new ActionItem(resources.getString(R.string.chat_msg_image_save), "save"));
        // Location needs canShowLocation and excludes types 19 and 20; locked messages are not
        // excluded here.
        if (canShowLocation() && item.getMessage().getMsg().getmMsgType() != 19 && item.getMessage().getMsg().getmMsgType() != 20) {
            actionItems.add(new ActionItem(resources.getString(R.string.msglocation_in_chat), "msglocation"));
        }
        final ActionAlertDialog actionDialog;
        // The dialog is shown immediately with the fixed entries; the QR entry may be added after
        // the file check below.
        actionDialog = new ActionAlertDialog(this, actionItems);
        actionDialog.setListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem actionItem) {
                dispatchAction(ChatImagePreviewActivity.this, actionItem, item);
            }
        });
        actionDialog.show();

        // This check is not bound to the lifecycle; the isFinishing test keeps it from touching
        // the dialog once the activity is ending.
        Observable.just(item)
                .subscribeOn(Schedulers.io())
                .map(new Function<ImageItem, Boolean>() {
                    @Override
                    public Boolean apply(ImageItem item) throws Exception {
                        return hasLocalFile(item);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        if (isFinishing()) {
                            return;
                        }
                        if (success) {
                            // Inserted at the index after the initially built entries, then
                            // redrawn.
                            actionDialog.addItem(actionItems.size(), new ActionItem(getString(R.string.image_qr_code), "qrcode"));
                            actionDialog.refresh();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored, so the QR entry just stays absent.
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                });
    }

    @Override
    public void onMessagesLoaded(List<IMMessage> messages) {
        // A null list leaves the pager unchanged.
        if (messages == null) {
            return;
        }
        if (needResort) { //已经排序过就不需要了
            // Sorts the caller's list in place using IMMessage's natural order.
            Collections.sort(messages);
        }
        for (int i = 0; i < messages.size(); i++) {
            IMMessage message = messages.get(i);
            // Each visible type 4 message becomes one page.
            if (message.getMsg().getmMsgType() == 4) { //图片消息
                if (isVisibleMessage(message)) {
                    images.add(new ImageItem(message));
                    if (message.getClientMsgId() == currClientMsgId) {
                    }
                }
            } else if (message.getMsg().getmMsgType() == 19) {
                // One page per image element: a clone whose elements are that image followed by
                // all original elements. Example: [text, imgA, imgB] yields [imgA, text, imgA,
                // imgB] and [imgB, text, imgA, imgB], which findImagePosition tells apart by their
                // first element.
                if (isVisibleMessage(message)) {
                    for (int j = 0; j < message.getAllElement().size(); j++) {
                        KKElement kkElement = message.getAllElement().get(j);
                        if (kkElement.getType() == KKElemType.img) {
                            ArrayList<KKElement> list = new ArrayList<>();
                            list.add(kkElement);
                            list.addAll(message.getAllElement());
                            IMMessage msg = message.clone();
                            msg.replaceAllElement(list);
                            images.add(new ImageItem(msg));
                            if (msg.getClientMsgId() == currClientMsgId) {
                            }
                        }
                    }
                }
            } else if (message.getMsg().getmMsgType() == 20) {
                if (isVisibleMessage(message)) {
                    // Handled the same way as type 19.
                    for (int j = 0; j < message.getAllElement().size(); j++) {
                        KKElement kkElement = message.getAllElement().get(j);
                        if (kkElement.getType() == KKElemType.img) {
                            ArrayList<KKElement> list = new ArrayList<>();
                            list.add(kkElement);
                            list.addAll(message.getAllElement());
                            IMMessage msg = message.clone();
                            msg.replaceAllElement(list);
                            images.add(new ImageItem(msg));
                            if (msg.getClientMsgId() == currClientMsgId) {
                            }
                        }
                    }
                }
            }
        }
        // Notified once after all items are added.
        pagerAdapter.notifyDataSetChanged();

        // Starts on the requested image; if none matches, the last page is used.
        int index = findImagePosition(currClientMsgId, mediaId);
        if (index >= 0) {
            viewPager.setCurrentItem(index, false);
        } else {
            viewPager.setCurrentItem(images.size() - 1, false);
        }

        AuthLogger.debugRaw("当前图片的索引位置: " + index);

        // Runs only after the pager has moved, so it refers to the page now shown.
        refreshOriginalStatus();
    }
}
