/*
 * Full-screen pager for images attached to a group notice, built on the shared preview base. Image
 * elements passed through the intent are each wrapped in a new IMMessage and ImageItem, then shown
 * from the given index; a tap closes the screen. A long press opens an action dialog with a save
 * entry, which is left out when FeatureSwitches.isImageLand is true. A QR code entry is added
 * after a background check of the local file; choosing it hands the file path to the base class's
 * scanner.
 */
package com.zallavo.im.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatfile.ImageItem;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.recall.FeatureSwitches;
import app.helper.ImageUtils;
import app.ui.dialog.action.ActionAlertDialog;
import app.ui.dialog.action.ActionItemListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;

public class GroupNoticeImageActivity extends ImagePreviewBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already bound the views and created pagerAdapter and viewPager, so
        // this call must come after super.onCreate.
        setImages(getIntent().getParcelableArrayListExtra("image_datas"), getIntent().getIntExtra("image_index", 0));
        pagerAdapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Acts on whichever page is visible at the moment of the press.
                showImageMenu(images.get(viewPager.getCurrentItem()));
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        pagerAdapter.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                GroupNoticeImageActivity.this.finish();
            }
        });
    }


    /**
     * Runs on an io thread from showImageMenu. It prefers the normal image file and falls back to
     * reading the thumb URL as a local path. The result is true only when that file exists and
     * isValidImageFile accepts its path.
     */
    public boolean canDisplayLocalFile(ImageItem item) {

        File file = item.getNormalImageFile();
        if ((file == null || !file.exists()) && item.getThumbImageUrl() != null) {
            file = new File(item.getThumbImageUrl());
        }
        if (file == null || !file.exists()) {
            return false;
        }

        String imagePath = file.getAbsolutePath();

        if (isValidImageFile(imagePath)) {
            return true;
        }

        return false;
    }

    public final void showImageMenu(final ImageItem imageItem) {

        // A long press can arrive while the screen is closing; no dialog is shown then.
        if (isFinishing()) {
            return;
        }
        final Resources resources = getResources();
        final List<ActionItem> menuItems = new ArrayList<>();
        final boolean isLand = FeatureSwitches.isImageLand();

        if (!isLand) {
            menuItems.add(new ActionItem(resources.getString(R.string.chat_msg_image_save), "save"));
        }

        // The dialog shows at once with the entries known now; the QR entry may be added later.
        final ActionAlertDialog fileDialog = new ActionAlertDialog(this, menuItems);
        fileDialog.setListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem item) {
                runMenuAction(item, imageItem);
            }
        });
        fileDialog.show();

        // The QR code entry is added once the local image file has been checked off the main thread.
        Observable.just(imageItem)
                .subscribeOn(Schedulers.io())
                .map(new Function<ImageItem, Boolean>() {
                    @Override
                    public Boolean apply(ImageItem imageItem) throws Exception {
                        return canDisplayLocalFile(imageItem);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean canDisplayLocal) {
                        // The check ends later, so the screen may be closing by then.
                        if (isFinishing()) {
                            return;
                        }

                        if (canDisplayLocal) {
                            // The index is the count of entries built here: 1 after save, or 0
                            // when save is left out.
                            fileDialog.addItem(menuItems.size(),
                                    new ActionItem(getString(R.string.image_qr_code), "qrcode"));
                            fileDialog.refresh();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the check are dropped, and the dialog simply stays without the
                    // QR entry.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Dispatches on the tag string given when each entry was created.
     */
    public final void runMenuAction(ActionItem item, ImageItem imageItem) {
        final String tag = item.getTag();
        switch (tag) {
            case "save":
                ImageUtils.saveOriginalImage(this, imageItem);
                break;
            case "qrcode":
                try {
                    File file = imageItem.getNormalImageFile();
                    if ((file == null || !file.exists()) && imageItem.getThumbImageUrl() != null) {
                        file = new File(imageItem.getThumbImageUrl());
                    }
                    // The thumb path is used when the normal file is absent. Any exception, such
                    // as from a null file, is swallowed and nothing opens.
                    openImageFile(file.getAbsolutePath());
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Appends to images instead of replacing them; a null list leaves the pager untouched and
     * ignores the index.
     */
    public void setImages(List<KKImageElement> imageItems, int index) {
        if (imageItems != null) {
            for (int i = 0; i < imageItems.size(); i++) {

                IMMessage message = new IMMessage();
                message.addElement(imageItems.get(i));

                images.add(new ImageItem(message));
            }
            pagerAdapter.notifyDataSetChanged();
            // Passing false jumps to the page without a scroll animation.
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * The list travels as a Parcelable extra that onCreate reads back under the same key; the
     * index falls back to 0 when absent.
     */
    public static void start(Context context, ArrayList<KKImageElement> images, int index) {
        Intent intent = new Intent();
        intent.setClass(context, GroupNoticeImageActivity.class);
        intent.putExtra("image_datas", images);
        intent.putExtra("image_index", index);
        context.startActivity(intent);
    }

}
