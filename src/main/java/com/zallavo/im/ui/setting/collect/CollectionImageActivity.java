/*
 * Shows a collection's images in a full-screen pager, opening on the image the user tapped. launch
 * stores the image message list in ObjectHolder under a generated key and puts only that key and
 * the tapped message in the Intent. onCreate takes the list back by that key, and loadImages turns
 * its type 4 messages into pages. A long press opens a forward and save menu, and a QR code entry
 * is added only if a background check through hasQrCode passes. Tapping the image closes the
 * screen.
 */
package com.zallavo.im.ui.setting.collect;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatfile.ImageItem;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.im.ui.chat.ImagePreviewBaseActivity;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.recall.FeatureSwitches;
import app.helper.ImageUtils;
import app.common.ObjectHolder;
import app.ui.dialog.action.ActionAlertDialog;
import app.ui.dialog.action.ActionItemListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;

public class CollectionImageActivity extends ImagePreviewBaseActivity {

    /**
     * List taken from ObjectHolder; it stays null if nothing was taken.
     */
    public List<IMMessage> messages;

    public static void launch(Context context, IMMessage message, List<IMMessage> messages) {
        String key = ObjectHolder.getInstance().putAndGenerateKey(messages);
        Intent viewImageIntent = new Intent();
        viewImageIntent.setClass(context, CollectionImageActivity.class);
        viewImageIntent.putExtra("show_index", (Parcelable) message);
        viewImageIntent.putExtra("image_datas", key);
        context.startActivity(viewImageIntent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra("image_datas");
        IMMessage message = getIntent().getParcelableExtra("show_index");
        // The holder entry is taken only on a fresh start. On recreation from saved state messages
        // stays null, so loadImages adds no pages.
        if (savedInstanceState == null && messages == null) {
            messages = (List<IMMessage>) ObjectHolder.getInstance().remove(key);
        }
        loadImages(messages, message);
        pagerAdapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu acts on the image on the current page.
                ImageItem item = images.get(viewPager.getCurrentItem());
                showImageMenu(item);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        pagerAdapter.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    public final void showImageMenu(ImageItem imeDemo) {
        // Skips the menu when the activity is already closing.
        if (isFinishing()) {
            return;
        }
        final Resources mRes = getResources();
        final List<ActionItem> imeTaskList = new ArrayList();
        imeTaskList.add(new ActionItem(mRes.getString(R.string.chat_msg_forward), "forward"));
        if (!FeatureSwitches.isImageLand()) {
            imeTaskList.add(new ActionItem(mRes.getString(R.string.chat_msg_image_save), "save"));
        }
        final ActionAlertDialog dialog = new ActionAlertDialog(CollectionImageActivity.this, imeTaskList);
        dialog.setListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem actionItem) {
                handleImageAction(actionItem, imeDemo);
            }
        });
        dialog.show();
        // the QR code entry is added once the image has been checked in the background
        io.reactivex.Observable.just(imeDemo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<ImageItem, Boolean>() {
                    @Override
                    public Boolean apply(ImageItem imageItem) throws Exception {
                        return hasQrCode(imageItem);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The check may end after the screen has closed, so the dialog is then
                        // left alone.
                        if (isFinishing()) {
                            return;
                        }
                        if (aBoolean) {
                            // The QR entry goes at index imeTaskList.size(), after forward and
                            // after save when save is present: index 2 with both, index 1 with
                            // forward only.
                            dialog.addItem(imeTaskList.size(), new ActionItem(getString(R.string.image_qr_code), "qrcode"));
                            dialog.refresh();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed check leaves the menu as it was.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Uses the normal image file, or the thumbnail path when that file is missing and a thumbnail
     * path exists. Returns false when neither file exists, and otherwise returns
     * isValidImageFile's answer for the chosen path.
     */
    public boolean hasQrCode(ImageItem item) {
        File imageFile = item.getNormalImageFile();
        if ((imageFile == null || !imageFile.exists()) && item.getThumbImageUrl() != null) {
            imageFile = new File(item.getThumbImageUrl());
        }
        String filePath;
        if (imageFile != null && imageFile.exists()) {
            filePath = imageFile.getAbsolutePath();
            return isValidImageFile(filePath);
        }
        return false;
    }

    public final void handleImageAction(ActionItem item, ImageItem imeDemo) {
        final String action = item.getTag();
        CollectionImageActivity context = CollectionImageActivity.this;
        switch (action) {
            case "forward":
                ForwardUtils.startForword(context, imeDemo.getMessage());
                break;
            case "save":
                ImageUtils.saveOriginalImage(context, imeDemo);
                break;
            case "qrcode":
                // Picks the file the same way hasQrCode does, and any exception from opening it is
                // swallowed.
                try {
                    File qrFile = imeDemo.getNormalImageFile();
                    if ((qrFile == null || !qrFile.exists()) && imeDemo.getThumbImageUrl() != null) {
                        qrFile = new File(imeDemo.getThumbImageUrl());
                    }
                    openImageFile(qrFile.getAbsolutePath());
                } catch (Exception ex) {
                }
                break;
        }
    }

    public void loadImages(List<IMMessage> messages, IMMessage showMessage) {
        if (messages != null) {
            // Sorts the given list in place by IMMessage's natural order before building pages, so
            // page order follows that ordering.
            Collections.sort(messages);
            int selectedIndex = -1;
            for (int i = 0; i < messages.size(); i++) {
                IMMessage message = messages.get(i);
                if (message.getMsg().getmMsgType() == 4) {
                    images.add(new ImageItem(message));
                    if (showMessage != null) {
                        // Matches by client message id and records the position in images, not in
                        // messages. For example, with [text, image A, image B] and B tapped,
                        // images is [A, B] and selectedIndex is 1.
                        if (message.getClientMsgId() == showMessage.getClientMsgId()) {
                            selectedIndex = images.size() - 1;
                        }
                    }
                }
            }

            pagerAdapter.notifyDataSetChanged();
            if (selectedIndex >= 0) {
                viewPager.setCurrentItem(selectedIndex, false);
            } else {
                // With no match, the pager opens on the last image.
                viewPager.setCurrentItem(images.size() - 1, false);
            }
        }
    }
}
