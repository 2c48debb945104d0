/*
 * Renders a form field that holds attached files and lets the user add, remove and preview them.
 * convert binds each FilePicker entry into a reusable row inside llFileContainer, and the edit
 * button starts pickFiles, whose callback hands the chosen photos to uploadPickedFiles. That
 * method copies and uploads each file, appending a FilePicker right away and setting its id only
 * when the upload succeeds. removeUnuploaded then drops any entry still lacking an id and
 * refreshes the row. uploadDisposable and progressDialog are shared between these steps, so a new
 * pick is refused while an upload subscription is still live.
 */
package app.chat.form.field;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.im.ui.chatfile.FilePreviewActivity;
import com.zallavo.kkbizbase.gallery.PhotoBrowseActivity;
import com.zallavo.kkbizbase.model.ImageImpl;
import com.zallavo.kkbizbase.model.PhotoBrowseInfo;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;
import com.zallavo.sdk.wrapper.file.UserFileService;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement.Fields.Input.FilePicker;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;

import app.bus.Item;
import app.bus.RxBus;
import app.hash.Md5Util;
import app.hash.TransIdGenerator;
import app.common.FileCopier;
import app.rx.DisposableUtils;
import app.common.AppGlobals;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;
import app.helper.DialogHelper;
import app.recall.ImageSize;
import app.recall.ImageUrls;
import app.net.error.ErrorHelper;
import app.file.transfer.FilePaths;
import app.dialog2.DialogUtils;
import app.dialog2.WaitingDialog;
import app.file.FileTypes;
import app.picker.mode.PickerViewType;
import app.photo.select.PhotoSelectCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FilePickerItem extends BaseFormItem {

    /**
     * Subscription of the running upload batch; pickFiles treats it as busy while it exists and is
     * not disposed, and removeUnuploaded disposes it.
     */
    public Disposable uploadDisposable;
    /**
     * Waiting dialog shown during uploads; its message is updated as files finish, and it is
     * dismissed by removeUnuploaded or replaced when a new batch starts.
     */
    public WaitingDialog progressDialog;

    public FilePickerItem(ActionButtonAdapter adapter, boolean editable) {
        super(adapter, editable);
    }

    @Override
    public void convert(HandsomeViewHolder holder, BaseActionItem item, int position) {
        super.convert(holder, item, position);

        final ButtonItem buttonItem = (ButtonItem) item;
        final KKActionAttachmentElement.Fields fields = buttonItem.getFields();

        fitNameWidth(holder, R.id.tvAreaName);
        holder.setText(R.id.tvAreaName, buildLabel(fields.getName(), buttonItem.getInput().isMust()));
        LinearLayout llFileContainer = holder.getView(R.id.llFileContainer);
        List<FilePicker> filePicker = buttonItem.getInput().getFilePicker();

        // The edit button's visibility follows whether the input is still editable.
        holder.setGone(R.id.tvAreaEdit, isInputEditable(buttonItem.getInput()));
        holder.setOnClickListener(R.id.tvAreaEdit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFiles(holder, fields, position);
            }
        });

        // With no files the container is hidden and no rows are bound; the edit button above is
        // already wired, so files can still be added.
        if (filePicker == null || filePicker.isEmpty()) {
            holder.setGone(R.id.llFileContainer, false);
            return;
        }

        holder.setGone(R.id.llFileContainer, true);
        int size = filePicker.size();
        int limit = fields.getInput().getLimit();

        for (int i = 0; i < size; i++) {
            FilePicker picker = filePicker.get(i);
            View itemView = getOrCreateItemView(llFileContainer, i);
            itemView.setVisibility(View.VISIBLE);
            FilePickerHolder holder2 = (FilePickerHolder) itemView.getTag();

            // An unnamed entry falls back to its id as its name, so the extension parsing below
            // still has text to work on.
            String name = picker.getName();
            if (name == null || name.isEmpty()) {
                name = picker.getId() + "";
            }
            // The extension is the text after the last dot, so "report.final.pdf" gives "pdf"; a
            // name without a dot gives lastIndexOf -1, start 0 and the whole name.
            String ext = name.substring(name.lastIndexOf(".") + 1);

            String sourcePath;
            if (FileTypes.isImageFile(ext)) {
                sourcePath = ImageUrls.buildImageUrl(picker.getId(), 0L, ImageSize.SMALL);
            } else {
                int res = FileTypes.getFileIconRes(ext);
                sourcePath = "res://" + mContext.getPackageName() + "/" + res;
            }

            holder2.thumbView.setImageURI(sourcePath);
            holder2.nameView.setText(name);
            // The remove button is offered only while the input is editable.
            holder2.closeView.setVisibility(isInputEditable(buttonItem.getInput()) ? View.VISIBLE : View.GONE);

            final int removeIndex = i;
            final int previewIndex = i;

            // Removing changes the shared list and rebinds the whole field, so the remaining
            // entries shift up and reuse the existing row views.
            holder2.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filePicker.remove(removeIndex);
                    convert(holder, buttonItem, position);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreviewAt(filePicker, previewIndex);
                }
            });
        }
        // Surplus rows from an earlier, longer list are hidden rather than removed, so
        // getOrCreateItemView can reuse them later.
        if (llFileContainer.getChildCount() > size) {
            for (int i = size; i < llFileContainer.getChildCount(); i++) {
                View childAt = llFileContainer.getChildAt(i);
                childAt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int layout() {
        return R.layout.kk_item_file_picker;
    }

    @Override
    public int viewType() {
        return 106;
    }

    /**
     * Opens the image picker for as many files as the limit still allows.
     */
    public final void pickFiles(final HandsomeViewHolder holder, final KKActionAttachmentElement.Fields fields, final int position) {
        // Refuses to start while an earlier upload subscription is still active, showing a short
        // toast that asks the user to wait.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            Toast.makeText(mContext, "请等待当前文件上传完成再尝试", Toast.LENGTH_SHORT).show();
            return;
        }
        int limit = fields.getInput().getLimit();
        // A limit of 0 is treated as a single file.
        if (limit == 0) {
            limit = 1;
        }

        List<FilePicker> filePicker = fields.getInput().getFilePicker();

        // When the limit is already reached, for example limit 1 with one file attached, a toast
        // reports the maximum and the picker is not opened.
        if (filePicker != null && filePicker.size() >= limit) {
            Toast.makeText(mContext, "最多可选" + limit + "个文件", Toast.LENGTH_SHORT).show();
            return;
        }

        PickImageHelper.PickImageOption imgOption = new PickImageHelper.PickImageOption();
        imgOption.multiSelect = false;
        // Multi-select is enabled only when more than one slot remains: limit 3 with 1 file gives
        // a max count of 2 and multi-select on, while limit 3 with 2 files gives 1 and
        // multi-select off.
        if (limit > 1) {
            imgOption.multiSelectMaxCount = limit - (filePicker == null ? 0 : filePicker.size());
            imgOption.multiSelect = imgOption.multiSelectMaxCount > 1;
        }
        imgOption.doneBtnText = mContext.getString(R.string.ok);

        PickImageHelper.launch(mContext, 1, imgOption, new PhotoSelectCallback() {
            @Override
            public void onSelectDone(List<PhotoInfo> infos, WeakReference<Activity> activityWeakReference, PickerViewType viewType, PickImageHelper.PickImageOption option) {
                // The picker activity is finished here before any upload starts; an empty
                // selection then ends without changes.
                if (activityWeakReference.get() != null) {
                    activityWeakReference.get().finish();
                }
                if (infos == null || infos.isEmpty()) {
                    return;
                }
                // The list is created and stored in the input when absent, so uploadPickedFiles
                // and later binds share the same list instance.
                List<FilePicker> pickers = fields.getInput().getFilePicker();
                if (pickers == null) {
                    pickers = new ArrayList<>();
                    fields.getInput().setFilePicker(pickers);
                }
                uploadPickedFiles(infos, pickers, position);
            }
        }, null);
    }

    /**
     * Uploads each chosen photo on the io scheduler and handles the results on the main thread;
     * index is the adapter position refreshed when the batch ends.
     */
    public final void uploadPickedFiles(List<PhotoInfo> photos, final List<FilePicker> pickers, final int index) {
        // A dialog left over from a previous batch is dismissed before the field is replaced by a
        // new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogHelper.dismissDialog(progressDialog);
        }

        final int size = photos.size();
        // For several photos the message starts with a 1-of-size counter, such as 1/3; a single
        // photo gets a plain uploading message.
        String message = size > 1 ? "正在上传第1/" + size + "张图片..." : "正在上传...";
        progressDialog = DialogUtils.createWaitingDialog(mContext, message, false, false);
        progressDialog.show();

        uploadDisposable = Observable.fromIterable(photos)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<PhotoInfo, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final PhotoInfo photoInfo) throws Exception {

                        String imgPath = photoInfo.getAbsolutePath();
                        UserFileService fileService = KKClient.getService(UserFileService.class);
                        final String transId = TransIdGenerator.newTransId();

                        // The source is copied into the temp directory under the transaction id,
                        // and it is the copy's path, size and MD5 that are recorded and uploaded.
                        File destFile = new File(FilePaths.getTempDir() + transId + ".cnt");
                        FileCopier.copyFile(new File(imgPath), destFile);

                        // The entry records the uploader uid, the original file name, the copy's
                        // size and local path, and the data-no-landing and watermark flags read
                        // from SafetyDataManager; its id stays empty until the upload succeeds.
                        final FilePicker filePicker = new FilePicker();
                        filePicker.setFuid(KKClient.getService(AuthService.class).getUid());
                        filePicker.setName(new File(imgPath).getName());
                        filePicker.setSize(destFile.length());
                        filePicker.setLocalPath(destFile.getAbsolutePath());
                        filePicker.setDnl(SafetyDataManager.getInstance().isDataNoLanding());
                        filePicker.setWm(SafetyDataManager.getInstance().isPreviewWaterMark());

                        // The entry is added before the upload result is known; removeUnuploaded
                        // later strips entries whose id was never set.
                        pickers.add(filePicker);

                        String fileMD5 = Md5Util.fileMd5Path(destFile.getAbsolutePath());
                        //上传文件
                        fileService.upload(transId, destFile.getAbsolutePath(), "", fileMD5,
                                "image", "jpg");

                        //监听文件上传结果
                        return fileService.observerFileLoadChange().toObservable()
                                .filter(new Predicate<FileLoadHolder>() {
                                    @Override
                                    public boolean test(FileLoadHolder loadHolder) {
                                        // The change stream carries events for every transfer.
                                        // Matching the transaction id keeps only this file's
                                        // events, and only finished ones pass.
                                        return transId.equals(loadHolder.getsTransId())
                                                && loadHolder.isOver();
                                    }
                                }).map(new Function<FileLoadHolder, String>() {
                                    // Only the first finished event per file passes through
                                    // take(1), so each inner stream completes after one result and
                                    // the outer stream completes once every file has finished.
                                    @Override
                                    public String apply(FileLoadHolder loadHolder) throws Exception {
                                        // A transfer that finished but failed becomes a
                                        // ResponseThrowable carrying the server message and code,
                                        // which ends the whole stream in the error consumer.
                                        if (!loadHolder.isSuccess()) {
                                            throw new ErrorHelper.ResponseThrowable(loadHolder.getErrMsg(), loadHolder.getuErrCode());
                                        }
                                        // Writing the server file id into the entry is what marks
                                        // it as uploaded for removeUnuploaded.
                                        String fid = loadHolder.getFid();
                                        filePicker.setId(fid);
                                        return fid;
                                    }
                                }).take(1L);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    // Once every file has uploaded successfully, cleanup runs on the main thread
                    // and the row is refreshed.
                    @Override
                    public void run() throws Exception {
                        removeUnuploaded(pickers, index);
                    }
                }).subscribe(new Consumer<String>() {

                    // Counter for the progress message; it starts at 1 and grows by one for each
                    // file id received.
                    int progress = 1;

                    @Override
                    public void accept(String fileId) throws Exception {
                        // The check is needed because the dialog may already have been dismissed.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage("正在上传第" + (progress++) + "/" + size + "张图片...");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The same cleanup runs first on failure, so entries still lacking an id
                        // are dropped while those already uploaded in this batch stay.
                        removeUnuploaded(pickers, index);
                        if (throwable instanceof ErrorHelper.ResponseThrowable) {
                            // Response code 10001100 posts the disk-usage-limit string on RxBus;
                            // any other error posts a generic upload-failed message, both with the
                            // value -2.
                            if (((ErrorHelper.ResponseThrowable) throwable).code == 10001100) {
                                Item item = new Item(AppGlobals.appContext.getString(R.string.kk_upload_file_disk_usage_limit), -2);
                                RxBus.getInstance().post(item);
                                return;
                            }
                        }
                        Item item = new Item("上传文件失败", -2);
                        RxBus.getInstance().post(item);
                    }
                });

    }

    //移除未上传成功的文件id
    public final void removeUnuploaded(List<FilePicker> pickers, int index) {
        // Dismisses the dialog and disposes the subscription, which also clears the busy state
        // that pickFiles checks.
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogHelper.dismissDialog(progressDialog);
        }
        DisposableUtils.disposeAll(uploadDisposable);
        // The iterator's own remove lets entries be dropped during the traversal without a
        // ConcurrentModificationException.
        ListIterator<FilePicker> iterator = pickers.listIterator();
        while (iterator.hasNext()) {
            FilePicker next = iterator.next();
            if (TextUtils.isEmpty(next.getId())) {
                iterator.remove();
            }
        }
        //刷新
        recyclerView.getAdapter().notifyItemChanged(index);
    }

    /**
     * Returns the row at index, reusing an existing child or inflating and appending a new one;
     * convert calls it with ascending indexes from 0, so an appended view lands at that index.
     */
    public final View getOrCreateItemView(LinearLayout llFileContainer, int index) {
        View itemView;
        if (llFileContainer.getChildCount() > index) {
            itemView = llFileContainer.getChildAt(index);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.kk_layout_file_picker_item, llFileContainer, false);
            llFileContainer.addView(itemView);
        }
        Object tag = itemView.getTag();
        // The holder is built once per view and cached in its tag, so rebinding skips the
        // findViewById lookups.
        if (tag == null) {
            FilePickerHolder filePickerHolder = new FilePickerHolder();
            filePickerHolder.nameView = itemView.findViewById(R.id.tvFileName);
            filePickerHolder.closeView = itemView.findViewById(R.id.iconClose);
            filePickerHolder.thumbView = itemView.findViewById(R.id.sdvThumb);
            itemView.setTag(filePickerHolder);
        }
        return itemView;
    }

    /**
     * Cached child views of one file row: the thumbnail, the file name and the remove button.
     */
    public class FilePickerHolder {
        public SimpleDraweeView thumbView;
        public TextView nameView;
        public TextView closeView;
    }

    /**
     * Opens the tapped entry: images go to a gallery holding every image entry of the list, and
     * other files go to the file preview screen.
     */
    public final void openPreviewAt(List<FilePicker> fileIds, int position) {

        FilePicker curFilePicker = fileIds.get(position);
        String ext = curFilePicker.getName().substring(curFilePicker.getName().lastIndexOf(".") + 1);

        if (FileTypes.isImageFile(ext)) { // 图片
            int id = 0;
            List<ImageImpl> images = new ArrayList<>();
            // Non-image entries are skipped, so the start index counts images only: for [doc,
            // a.png, b.jpg] with position 2, the list is [a.png, b.jpg] and id is 1.
            for (int i = 0; i < fileIds.size(); i++) {

                FilePicker filePicker = fileIds.get(i);
                String imgName = filePicker.getName();
                String ext2 = imgName.substring(imgName.lastIndexOf(".") + 1);
                boolean current = i == position;
                if (FileTypes.isImageFile(ext2)) {
                    ImageImpl imageImpl;
                    // Entries without a local path are loaded from the server by id; freshly
                    // picked ones use a file URI of the local copy.
                    if (TextUtils.isEmpty(filePicker.getLocalPath())) {// 服务器上的图片
                        imageImpl = ImageImpl.createImage(filePicker.getId());
                    } else { // 本地图片
                        imageImpl = new ImageImpl();
                        imageImpl.setWebUrl(Uri.fromFile(new File(filePicker.getLocalPath())).toString());
                    }

                    if (current)
                        id = images.size();
                    images.add(imageImpl);
                }
            }
            PhotoBrowseInfo browseInfo = PhotoBrowseInfo.create(images, null, id);
            PhotoBrowseActivity.startWithNewTask(mContext, browseInfo);
        } else {   // 文件
            // The entry id serves as both attach id and media id, and the data-no-landing and
            // watermark flags are passed on to the preview.
            FileItem fileItem = new FileItem();
            fileItem.setFuid(curFilePicker.getFuid());
            fileItem.setLocalPath(curFilePicker.getLocalPath());
            fileItem.setSize(curFilePicker.getSize());
            fileItem.setExt(ext);
            fileItem.setOriginFileName(curFilePicker.getName());
            fileItem.setAttachId(curFilePicker.getId());
            fileItem.setMediaId(curFilePicker.getId());
            fileItem.setIsDataNoLanding(curFilePicker.isDnl());
            fileItem.setWaterMark(curFilePicker.isWm());

            FilePreviewActivity.launchWithLock(mContext, fileItem);
        }
    }

}
