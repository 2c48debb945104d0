/*
 * Shows the messages saved in one collection as a list and lets the user open, forward, copy, save
 * or delete them. launch puts the collection id in the "collect_id" extra. onCreate reads it,
 * builds the presenter, and setupList asks the presenter to load that collection. The presenter
 * returns results through showCollectionItems, which refills the items list the adapter reads. Row
 * taps and long presses arrive in onItemClick and onItemLongClick, while the toolbar's more icon
 * opens a sheet to forward the whole collection or delete it through CollectionManager.
 */
package com.zallavo.im.ui.setting.collect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.model.chatfile.ImageItem;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.im.model.chatmessage.VideoMessage;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.chatfile.FilePreviewActivity;
import com.zallavo.im.view.video.VideoPlayerActivity;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKVideoElement;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.recall.FeatureSwitches;
import app.collection.CollectionDetailAdapter;
import app.collection.CollectionDetailAdapter.CollectionEntry;
import app.collection.item.FileCardItem;
import app.collection.item.LinkCardItem;
import app.collection.item.PhotoItem;
import app.collection.item.VideoItem;
import app.chat.collection.item.OnItemClickListener2;
import app.collection.item.CollectionItemBase;
import app.collection.media.MediaPlayerHelper;
import app.collection2.CollectionManager;
import app.collection3.CollectionActions;
import app.collection3.CollectionDetailPresenter;
import app.collection.view.CollectionDetailView;
import app.dialog2.DialogUtils;
import app.helper.ColorUtils;
import app.helper.DialogHelper;
import app.helper.ImageUtils;
import app.ui.dialog.action.ActionAlertDialog;
import app.ui.dialog.action.ActionItemListener;
import app.ui.dialog.action.BottomSheetDialog;
import app.theme.ThemeStore;
import app.hash.TransIdGenerator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CollectionDetailActivity extends BaseActivity implements CollectionDetailView, OnItemClickListener2 {

    @BindView(R.id.list_collection_detail)
    public RecyclerView listCollectionDetail;
    /**
     * The adapter holds this same list instance, so showCollectionItems changes it in place rather
     * than assigning a new list.
     */
    public List<CollectionEntry> items = new ArrayList<>();
    public CollectionDetailAdapter adapter;
    public CollectionDetailPresenter presenter;
    /**
     * Id of the collection shown here; it is 0 when the Intent carries no "collect_id" extra.
     */
    public long collectId;

    public static void launch(Context context, long collectionId) {
        Intent intent = new Intent();
        intent.setClass(context, CollectionDetailActivity.class);
        intent.putExtra("collect_id", collectionId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);
        ButterKnife.bind(this);
        setTitle(R.string.collection_detail_title);
        collectId = getIntent().getLongExtra("collect_id", 0);
        // The presenter must exist before setupList runs, because setupList calls
        // presenter.loadCollection right away.
        presenter = new CollectionDetailPresenter(this);
        setupList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases media playback whenever the screen leaves the foreground, so audio started from
        // a row does not keep playing.
        MediaPlayerHelper.releaseMedia();
    }

    public final void setupList() {
        adapter = new CollectionDetailAdapter(this, items);
        listCollectionDetail.setLayoutManager(new LinearLayoutManager(this));
        listCollectionDetail.setAdapter(adapter);
        // Loading starts only after the adapter is attached, so the results land in a list the
        // RecyclerView already shows.
        presenter.loadCollection(collectId);
    }

    @Override
    public void showCollectionItems(List<CollectionEntry> collectionEntries) {
        // Clearing first makes each load replace the rows instead of appending duplicates.
        items.clear();
        items.addAll(collectionEntries);
        onMessageStatesChanged();
    }

    @Override
    public void onMessageStatesChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Forwards every message the presenter holds, dropping type 5 messages, and returns quietly
     * when there is nothing to forward.
     */
    public final void forwardSelected() {
        List<IMMessage> list = presenter.getMessages();
        if (list == null || list.isEmpty()) {
            return;
        }
        // voice messages (type 5) are left out of the forward
        List<IMMessage> remain = new ArrayList<>();
        int audioType = 0;
        for (IMMessage msg : list) {
            if (msg.getMsg().getmMsgType() != 5) {
                remain.add(msg);
            } else {
                audioType++;
            }
        }
        // If every message was dropped, nothing is left to forward: with 2 messages both of type
        // 5, audioType is 2, the toast shows and the method stops.
        if (list.size() == audioType) {
            DialogUtils.showStatusToast(this, getString(R.string.collection_foward_filter_audio_text), false);
            return;
        }
        String tip = null;
        if (audioType > 0) {
            // The count fills the format string: 3 messages with 1 of type 5 forward the other 2
            // with a tip built from 1.
            tip = String.format(getString(R.string.collection_foward_muilt_filter_audio_text), audioType);
        }
        ForwardUtils.startForwordAndFilter(this, remain, tip);
    }

    public final void showMoreActions() {
        List<ActionItem> list = new ArrayList<>();
        list.add(new ActionItem(getString(R.string.chat_msg_forward), "forward"));
        list.add(new ActionItem(getString(R.string.collection_remove), "remove"));
        BottomSheetDialog dialog = new BottomSheetDialog(this, list);
        dialog.setActionListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem actionItem) {
                // The tags match the ones set on the two ActionItems above.
                switch (actionItem.getTag()) {
                    case "forward":
                        forwardSelected();
                        break;
                    case "remove":
                        // Deletion needs a second confirmation, and the dialog cannot be cancelled
                        // by tapping outside it. Only the positive button goes on to
                        // deleteCollection.
                        new AlertDialog.Builder(getContext()).setMessage(R.string.collection_remove_cofirm_text)
                                .setCancelable(false)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogHelper.dismiss(dialog);
                                        deleteCollection();
                                    }
                                }).show();
                        break;
                }
            }
        });
        dialog.show();
    }

    public final void deleteCollection() {
        showLoading(true);
        // bindToLifecycle ties the request to this activity's lifecycle, and observeOn moves the
        // callbacks to the main thread so they can touch the UI.
        CollectionManager.getInstance().deleteGroup(collectId).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        hideLoading();
                        DialogUtils.showStatusToast(getContext(), getString(R.string.collection_remove_succuss), true);
                        // Once the server confirms the delete, the detail screen closes because
                        // its collection no longer exists.
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only the loading indicator is hidden, and the screen stays
                        // open.
                        hideLoading();
                    }
                });
    }

    /**
     * Runs the action chosen in the long-press menu built by onItemLongClick. Tags not listed here
     * do nothing.
     */
    public final void handleItemAction(ActionItem item, IMMessage message) {
        final String action = item.getTag();
        switch (action) {
            case "forward":
                ForwardUtils.startForword(CollectionDetailActivity.this, message);
                break;
            case "copy":
                Message.copy(MessageFactory.getMessage(message).getContent(CollectionDetailActivity.this), CollectionDetailActivity.this);
                break;
            case "saveImage":
                ImageUtils.saveOriginalImage(CollectionDetailActivity.this, new ImageItem(message));
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, so clearing it first keeps the more icon from
        // being added again on every pass.
        menu.clear();
        Drawable tempDen = getResources().getDrawable(R.drawable.kk_menu_right_more);
        // The icon is tinted with the theme's navigation title color so it matches the toolbar
        // text.
        ColorUtils.tintDrawable(tempDen, ThemeStore.getNavTitleTextColor(this));
        menu.add("")
                .setIcon(tempDen)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showMoreActions();
                        return true;
                    }
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onItemLongClick(CollectionEntry entry) {
        List<ActionItem> list = new ArrayList<>();
        // The cast assumes every row entry is a CollectionItemBase.
        final IMMessage message = ((CollectionItemBase) entry).getMessage();
        // Type 4 messages get forward, plus save unless FeatureSwitches.isImageLand() is on. Other
        // messages without an attachment get copy, and any remaining message gets no menu.
        if (message.getMsg().getmMsgType() == 4) {
            list.add(new ActionItem(getString(R.string.chat_msg_forward), "forward"));
            if (!FeatureSwitches.isImageLand()) {
                list.add(new ActionItem(getString(R.string.collection_save_image), "saveImage"));
            }
        } else if (!message.hasAttachment()) {
            list.add(new ActionItem(getString(R.string.kk_copy), "copy"));
        } else {
            return;
        }
        ActionAlertDialog alertDialog = new ActionAlertDialog(this, list);
        alertDialog.setListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem actionItem) {
                handleItemAction(actionItem, message);
            }
        });
        alertDialog.show();
    }

    @Override
    public void onItemClick(CollectionEntry entry) {
        // Chooses the action by row type and casts the entry to the item class that matches it.
        // Other types do nothing when tapped.
        if (entry.getItemType() == 3) {
            LinkCardItem item = (LinkCardItem) entry;
            if (item.getLinkElement() != null) {
                // Opens the link in the in-app browser with an empty title, but only when the card
                // has a link element.
                JsWebActivity.Customlaunch(this, "", item.getLinkElement().getUrl());
            }
        } else if (entry.getItemType() == 6) {
            FileCardItem item = (FileCardItem) entry;
            final IMMessage message = item.getMessage();
            // When this switch is on and the message did not come from a mobile device, a tip
            // toast is shown instead of the preview.
            if (FeatureSwitches.isFileTransferDeviceCheckDisabled() && message.getMsg().isNotFromMobile()) {
                String tip = TransIdGenerator.toDisplayText(FeatureSwitches.getFileTransferNotOpenTip());
                DialogUtils.showStatusToast(getApplicationContext(), tip, false);
                return;
            }
            // Watermark and isDNL flags come from SafetyDataManager for the message's first
            // element and go into the FileItem that the locked preview opens.
            FileItem fileItem = new FileItem(message, message.getMsg().getOriginalUid(),
                    SafetyDataManager.getInstance().isShowWaterMark(message.getFirstElement()),
                    SafetyDataManager.getInstance().isDNL(message.getFirstElement()));
            FilePreviewActivity.launchWithLock(this, fileItem);
        } else if (entry.getItemType() == 1) {
            PhotoItem item = (PhotoItem) entry;
            // Passes the presenter's type 4 messages, so the viewer can page through the
            // collection's other images starting from this one.
            CollectionImageActivity.launch(this, item.getMessage(), presenter.filterType4Messages());
        } else if (entry.getItemType() == 7) {
            VideoItem item = (VideoItem) entry;
            IMMessage message = item.getMessage();
            // Assumes a video row's first element is a KKVideoElement.
            KKVideoElement videoElement = (KKVideoElement) message.getFirstElement();
            Intent videoIntent = new Intent(mContext, VideoPlayerActivity.class);
            videoIntent.putExtra("VIDEO_MEDIA_ID", videoElement.getMediaId());
            videoIntent.putExtra("VIDEO_PATH", videoElement.getLocalPath());
            videoIntent.putExtra("VIDEO_MD5", videoElement.getMd5());
            videoIntent.putExtra("VIDEO_THUMB_URI", VideoMessage.getThumbUri(videoElement));
            videoIntent.putExtra("VIDEO_MESSAGE", (Parcelable) message);
            videoIntent.putExtra("VIDEO_HAS_ACTION", true);
            videoIntent.putExtra("VIDEO_MEDIA_FUID", message.getMsg().getOriginalUid());
            // The player gets a flag enabling actions and the action list from
            // CollectionActions.buildMessageMenu, so it can offer actions on this message.
            videoIntent.putExtra("VIDEO_ACTION_LIST", CollectionActions.buildMessageMenu());
            startActivity(videoIntent);
        }
    }
}
