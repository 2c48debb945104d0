/*
 * Lets the user compose a friend-circle moment that is plain text, images, a web link or a video,
 * and then publish it. The launch helpers put a type and its payload into the Intent. onCreate
 * reads them through initData and then builds either the photo grid or the link preview. The
 * photos list is shared state: setPhotos keeps an add-more placeholder at its end while the type
 * is image, and updateMomentType switches the type between 1 and 3 depending on whether the first
 * entry is a video. Publishing builds the moment first, runs non-empty text through
 * CloudService.acTreeCheck, and sends the moment only when that check passes; every failure path
 * re-enables the publish button.
 */
package com.zallavo.friendcircle.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.friendcircle.model.FdUserInfo;
import com.zallavo.friendcircle.model.MomentContent;
import com.zallavo.friendcircle.model.MomentPushlishInfo;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.friendcircle.model.PicUtils;
import com.zallavo.friendcircle.model.VisibleInfo;
import com.zallavo.kkbizbase.model.ImageImpl;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;
import com.zallavo.view.chatInput.EmojiBox;
import com.zallavo.view.kitActivity.AbsBaseActivity;
import com.zallavo.view.titlebar.TextTitle;
import com.zallavo.webbase.link.LinkResult;

import app.feed.model.MediaItem;
import app.moments.publish.PhotoPickCallback;
import app.moments.publish.PhotoGridAdapter;
import app.moments.publish.TopSpaceDecoration;
import app.moments.publish.SensitiveReport;
import app.circle.bridge.FriendCircleManager;
import app.circle.bridge.CallbackHub;
import app.moment.type.VisibilityType;
import app.common.AppGlobals;
import app.common.DefaultValueUtils;
import app.common.Logger;
import app.common.WplNoticeHelper;
import app.common.density.DensityUtil;
import app.network2.CurrentUser;
import app.net.error.ErrorHelper;
import app.dialog2.DialogUtils;
import app.dialog2.ProgressDialogHelper;
import app.watermark.WaterMarkHelper;
import app.cloud.service.CloudService;
import app.core.link.preview.LinkPreviewFetcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public class MomentsPublishActivity extends AbsBaseActivity {

    /**
     * Request codes for the preview and visibility screens, matched in onActivityResult. The image
     * picker does not use these; it is launched with code 4 and returns through mediaPicker.
     */
    public static int PICK_PHOTO_REQUEST = 0x1;
    public static int VISIBLE_REQUEST = 0x2;
    public static int VIDEO_REQUEST = 0x3;

    public EditText contentEditText;
    public RecyclerView photoRecyclerView;
    public LinearLayout webLinkLayout;

    public SimpleDraweeView linkIcon;
    public TextView linkTitleView;
    public LinearLayout visibleLayout;
    public TextView visibleText;
    public WaterMarkLinearLayout waterMarkLayout;
    public EmojiBox emojiBox;
    //from intent
    // type: 0 纯文本, 1 图片, 2 网页, 3 视频
    public int type;
    /**
     * Filled by initData from the Intent after passing through DefaultValueUtils.orEmpty, and
     * later overwritten by link-preview fetch results.
     */
    public String linkTitle;
    public String linkUrl;
    public String picUrl;
    public PhotoGridAdapter photoAdapter;

    public VisibleInfo visibleInfo;

    /**
     * Cap on grid entries, placeholder included. setPhotos adds the placeholder only while the
     * size is below it, and the picker allows 9 - size + 1 more items.
     */
    public int maxPhotoCount = 9;
    /**
     * The same list instance is handed to PhotoGridAdapter, so the code mutates it in place and
     * then calls notifyDataSetChanged. While type is 1 and fewer than 9 entries exist, the last
     * entry is the isAddLabel placeholder.
     */
    public List<Photo> photos = new ArrayList<>();
    public PhotoPickCallback mediaPicker;
    public GridLayoutManager layoutManager;

    public TextTitle titleBar;

    /**
     * Opens the editor with type 0 and no payload, so neither the grid nor the link preview is
     * built.
     */
    public static void launchPlainMoment(Context context) {
        Intent intent = new Intent(context, MomentsPublishActivity.class);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    /**
     * The title and picUrl may be empty. onCreate then fetches a preview, and the URL stands in
     * for a missing title.
     */
    public static void launchLinkMoment(Context context, String url, String title, String picUrl) {
        Intent intent = new Intent(context, MomentsPublishActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("linkTitle", title);
        intent.putExtra("linkUrl", url);
        intent.putExtra("picUrl", picUrl);
        context.startActivity(intent);
    }

    /**
     * The list travels as a Parcelable array list, which is why Photo implements Parcelable.
     */
    public static void launchPhotoMoment(Context context, ArrayList<Photo> dataImgUrls) {
        Intent intent = new Intent(context, MomentsPublishActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("photoList", dataImgUrls);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Hides the keyboard bound to the text field whenever the screen closes, whether it closes
        // by back or after a successful publish.
        super.finish();
        WplNoticeHelper.hideKeyboard(this, contentEditText);
    }

    /**
     * Wraps each path as a non-video Photo and appends it through setPhotos. A null list appends
     * nothing, so only the placeholder is restored. Callers clear photos first, which makes the
     * result a replacement.
     */
    public void addPhotoPaths(List<String> paths) {
        List<Photo> photoListTmp = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                photoListTmp.add(new Photo(path));
            }
        }
        setPhotos(photoListTmp);
    }

    /**
     * Reads the type before calling setPhotos, because setPhotos uses the type to decide on the
     * placeholder. It touches no views, so onCreate can call it before findViewById. A missing
     * type defaults to 0.
     */
    public final void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        ArrayList<Photo> photoList = intent.getParcelableArrayListExtra("photoList");
        if (photoList != null) {
            setPhotos(photoList);
        }
        linkTitle = DefaultValueUtils.orEmpty(intent.getStringExtra("linkTitle"));
        linkUrl = DefaultValueUtils.orEmpty(intent.getStringExtra("linkUrl"));
        picUrl = DefaultValueUtils.orEmpty(intent.getStringExtra("picUrl"));
    }

    /**
     * Captures the trimmed text and then calls updateMomentType so that image versus video
     * reflects the current grid. A link whose title is empty uses its URL as the title. For type
     * 3, updateMomentType guarantees that photos[0] is a non-placeholder video, so
     * getMediaItems().get(0) exists.
     */
    public final MomentContent buildMomentContent() {
        MomentContent momentContent = new MomentContent();
        momentContent.setText(contentEditText.getText().toString().trim());
        updateMomentType();
        if (type != 0) {
            if (type == 2) {
                momentContent.setWebTitle(linkTitle);
                if (TextUtils.isEmpty(linkTitle)) {
                    momentContent.setWebTitle(linkUrl);
                }
                momentContent.setWebUrl(linkUrl);
                momentContent.setWebImage(picUrl);
            } else if (type == 1) {
                momentContent.setPics(PicUtils.getImages(getMediaItems()));
            } else if (type == 3) {
                momentContent.setVideo(ImageImpl.createImage(getMediaItems().get(0)));
            }
        }
        return momentContent;
    }

    /**
     * Only types 1 and 3 are adjusted; text and link moments keep their type. For example, after
     * the video is removed only the placeholder is left, which is not a video, so the type becomes
     * 1.
     */
    public final void updateMomentType() {
        if (!isPhotoOrVideoType()) {
            return;
        }
        if (isVideoSelected()) {
            type = 3;
        } else {
            type = 1;
        }
    }

    /**
     * Skips the placeholder and maps each remaining entry to a video or image MediaItem according
     * to its isVideo flag.
     */
    public final List<MediaItem> getMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<MediaItem>();
        for (Photo p : photos) {
            if (p.isAddLabel()) {
                continue;
            }
            if (p.isVideo()) {
                mediaItems.add(MediaItem.createVideo(p.getPath()));
            } else {
                mediaItems.add(MediaItem.createImage(p.getPath()));
            }
        }
        return mediaItems;
    }

    /**
     * 返回已选图片的路径列表（不含添加按钮项），只有路径。
     */
    public ArrayList<String> getPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (Photo p : photos) {
            if (p.isAddLabel()) {
                continue;
            }
            paths.add(p.getPath());
        }
        return paths;
    }

    /**
     * True only in image or video mode when at least one real entry exists. A grid holding only
     * the placeholder counts as empty.
     */
    public boolean hasPhotoContent() {
        // 如果上一次的类型是视频或者图片类型
        if (isPhotoOrVideoType()) {
            for (Photo photo : photos) {
                if (!photo.isAddLabel()) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    public final void setupPhotoGrid() {
        // A four-column vertical grid.
        layoutManager = new GridLayoutManager(this, 4);
        photoAdapter = new PhotoGridAdapter(photos);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.setAdapter(photoAdapter);
        photoRecyclerView.setVisibility(View.VISIBLE);
        mediaPicker = new PhotoPickCallback();
        // The picker hands back only the new selection. setPhotos appends it after dropping the
        // old placeholder, so earlier picks are kept.
        mediaPicker.setHelper(new PhotoPickCallback.PhotosSelectListener() {
            @Override
            public void onPhotosSelected(ArrayList<Photo> photos) {
                setPhotos(photos);
                photoAdapter.notifyDataSetChanged();
                updatePublishButton();
            }
        });
        photoRecyclerView.addItemDecoration(new TopSpaceDecoration(DensityUtil.dp(8.0F)));
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes photos directly because the adapter is backed by the same
                // list.
                Photo photo = photos.get(position);
                if (photo.isAddLabel()) {//addLabel
                    PickImageHelper.PickImageOption pickImageOption = new PickImageHelper.PickImageOption();
                    pickImageOption.isSupportOrig = false;
                    pickImageOption.doneBtnText = getResources().getString(R.string.moments_done);
                    // The size includes the placeholder, so with 3 photos plus the placeholder
                    // (size 4) the picker allows 9 - 4 + 1 = 6 more.
                    pickImageOption.multiSelectMaxCount = maxPhotoCount - photos.size() + 1;
                    // Inside this branch a size of 1 means the grid holds only the placeholder, so
                    // a video can be offered only as the first and only pick.
                    pickImageOption.includeVideo = photos.size() == 1;
                    // Maximum video length in milliseconds: 30 seconds.
                    pickImageOption.maxVideoDuration = 30 * 1000;
                    pickImageOption.overMaxVideoDurText = AppGlobals.appContext.getString(R.string.kk_publish_over_time_video);
                    PickImageHelper.launch(MomentsPublishActivity.this, 4, pickImageOption, mediaPicker, null);
                } else if (photo.isVideo()) {
                    PublishVideoPeviewActivity.launch(MomentsPublishActivity.this, VIDEO_REQUEST, photo.getPath());
                } else {
                    // The preview gets paths without the placeholder. Because the placeholder is
                    // always last, the position of each real photo equals its index in that path
                    // list.
                    PublishPhotoPeviewActivity.launch(MomentsPublishActivity.this, getPhotoPaths(), position, PICK_PHOTO_REQUEST);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data leave all state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == PICK_PHOTO_REQUEST) {
            // The preview returns the full list of remaining paths, so the current selection is
            // cleared and rebuilt from it. A null list leaves only the placeholder.
            ArrayList<String> dataImgUrls = data.getStringArrayListExtra("photos");
            photos.clear();
            addPhotoPaths(dataImgUrls);
            photoAdapter.notifyDataSetChanged();
            updatePublishButton();
        } else if (requestCode == VIDEO_REQUEST) {
            String videoPath = data.getStringExtra("VIDEO_PATH");
            // An empty path means the video was dropped. The grid then resets to the placeholder
            // alone and updateMomentType turns the type to 1. A non-empty path leaves the grid as
            // it was.
            if (TextUtils.isEmpty(videoPath)) {
                photos.clear();
                addPhotoPaths(null);
                photoAdapter.notifyDataSetChanged();
                updatePublishButton();
            }
        } else if (requestCode == VISIBLE_REQUEST) {
            // Replaces the selected visibility and refreshes the label.
            visibleInfo = (VisibleInfo) data.getSerializableExtra("data");
            updateVisibleText();
        }
    }

    @Override
    public void onBackPressed() {
        // The enabled state of the publish button serves as the "has content" test, because
        // updatePublishButton enables it only when there is text, media or a link URL. While
        // publishMoment is running the button is disabled, so back then closes without asking.
        if (titleBar.getTvRight().isEnabled()) {
            DialogUtils.showConfirmDialog(this, null, getString(R.string.fd_publish_moment_quit_edit), getString(R.string.confirm),
                    getString(R.string.cancel), new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            finish();
                        }
                    }, new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {

                        }
                    }, false).show();
        } else {
            finish();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_publish);

        // Must run before the type checks below, which choose which sections to build.
        initData();

        contentEditText = findViewById(R.id.et_text);
        photoRecyclerView = findViewById(R.id.rv_list);
        webLinkLayout = findViewById(R.id.ll_web_link);
        linkIcon = findViewById(R.id.iv_link_icon);
        linkTitleView = findViewById(R.id.tv_link_title);
        visibleLayout = findViewById(R.id.ll_visible);
        visibleText = findViewById(R.id.tv_visible);
        waterMarkLayout = findViewById(R.id.root_watermark_layout);
        waterMarkLayout.setShowWaterMark(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(this));
        emojiBox = findViewById(R.id.emoji_box);


        setBackIconVisible(false);
        setTitle("");
        // Replaces the default title bar with a TextTitle whose right-hand text acts as the
        // publish button.
        titleBar = TextTitle.create(this);

        titleBar.getTvRight().setText(R.string.moments_publish);
        getTitleBar().removeAllViews();
        getTitleBar().addView(titleBar);

        // Types 1 and 3 share the photo grid, type 2 shows the link card, and type 0 shows
        // neither.
        if (type == 1) {
            setupPhotoGrid();
        } else if (type == 3) {
            setupPhotoGrid();
        } else if (type == 2) {
            // Shows the Intent values at once, then refreshes the card if the fetch below
            // succeeds.
            showLinkPreview();
            // 如果不存在网页标题或者url直接从网络请求
            if (TextUtils.isEmpty(linkTitle) || TextUtils.isEmpty(linkUrl)) {
                LinkPreviewFetcher.fetchPreview(linkUrl)
                        .compose(this.<LinkResult>bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<LinkResult>() {
                            @Override
                            public void accept(LinkResult linkResult) {
                                // A failed result keeps the current card; errors are only logged.
                                // A non-empty fetched title replaces linkTitle, and an empty one
                                // leaves it alone.
                                if (!linkResult.isSuccess()) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(linkResult.getTitle())) {
                                    linkTitle = linkResult.getTitle();
                                }
                                showLinkPreview();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.errorRaw("parse Url fail");
                            }
                        });
            }
        }

        titleBar.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registered refresh listener is notified before publishing starts, not after
                // it succeeds.
                if (CallbackHub.refreshListener != null) {
                    CallbackHub.refreshListener.onRefresh();
                }
                publishMoment();
            }
        });
        titleBar.getTvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackClick();
            }
        });
        // Caps the text at 1000 characters.
        contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-evaluates whether publishing is allowed.
                updatePublishButton();
            }
        });
        webLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the link card passes the current URL and title to CallbackHub.
                CallbackHub.notifyTextAction(v, linkUrl, linkTitle);
            }
        });
        visibleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        emojiBox.setInputContent(contentEditText);
        // Opens the visibility picker with the current selection; its result comes back under
        // VISIBLE_REQUEST.
        visibleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentVisibleActivity.start((Activity) v.getContext(), visibleInfo, VISIBLE_REQUEST);
            }
        });
        // Sets the initial state: the button starts enabled when the Intent supplied photos or a
        // link URL.
        updatePublishButton();
    }

    @Override
    public boolean onMenuClick(MenuItem item) {
        // The menu action publishes the same way as the title-bar button.
        publishMoment();
        return super.onMenuClick(item);
    }

    @Override
    public void onTitleBackClick() {
        onBackPressed();
    }

    public final boolean isPhotoOrVideoType() {
        return type == 3 || type == 1;
    }

    public final boolean isVideoSelected() {
        // The first entry decides video mode; the placeholder always has isVideo false.
        return !photos.isEmpty() && photos.get(0).isVideo();
    }

    @SuppressLint("CheckResult")
    public final void publishMoment() {
        // Disables the button first so repeated taps cannot start a second publish. Every failure
        // path re-enables it through updatePublishButton.
        titleBar.getTvRight().setEnabled(false);
        ProgressDialogHelper.showProcessing(MomentsPublishActivity.this);
        WplNoticeHelper.hideKeyboard(this, contentEditText);
        // The content is captured at tap time, before the check, and is the same content that
        // sendMoment later sends.
        final MomentContent momentContent = buildMomentContent();
        final MomentsInfo momentsInfo = new MomentsInfo();
        momentsInfo.setContent(momentContent);
        momentsInfo.setAuthor(new FdUserInfo(CurrentUser.getCurrentUid(), CurrentUser.getCurrentName()));
        final MomentPushlishInfo info = new MomentPushlishInfo();
        info.setMomentsInfo(momentsInfo);
        info.setVisibleInfo(visibleInfo);

        // Empty text skips the remote check. It is wrapped in a one-element list so that it passes
        // the size filter below.
        Observable.just(momentContent.getText()).flatMap(new Function<String, ObservableSource<List<String>>>() {
            @Override
            public ObservableSource<List<String>> apply(String s) throws Exception {
                if (TextUtils.isEmpty(s)) {
                    List<String> list = new ArrayList<>();
                    list.add(s);
                    return Observable.just(list);
                }
                return KKClient.getService(CloudService.class).acTreeCheck(s).map(new Function<List<String>, List<String>>() {
                    @Override
                    public List<String> apply(List<String> list) throws Exception {
                        checkList(list);
                        return list;
                    }

                    public List<String> checkList(List<String> list) throws Exception {
                        return list;
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<List<String>>() {

            @Override
            public boolean test(List<String> list) throws Exception {
                // Any result with more than one entry is handed to SensitiveReport, the spinner
                // closes, the button is restored and nothing is sent. A single-entry list passes
                // through.
                if (list.size() > 1) {
                    SensitiveReport.reportSensitiveContent(MomentsPublishActivity.this, list);
                    ProgressDialogHelper.dismissWaiting();
                    updatePublishButton();
                    return false;
                }
                return true;
            }
        }).compose(MomentsPublishActivity.this.<List<String>>bindToLifecycle()).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> list) throws Exception {
                // Publishing continues only after the check passed.
                sendMoment(info);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error during the check shows the network-error toast and restores the
                // button.
                ProgressDialogHelper.dismissWaiting();
                updatePublishButton();
                DialogUtils.showStatusToast(MomentsPublishActivity.this.getApplication(), getString(R.string.network_err), false);
            }
        });

    }

    /**
     * On success it shows a toast and closes the screen. On failure it restores the button and
     * picks a message based on the type of the returned content.
     */
    public final void sendMoment(MomentPushlishInfo info) {
        FriendCircleManager.getInstance().publishMomentInfo(info)
                .compose(MomentsPublishActivity.this.<MomentPushlishInfo>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MomentPushlishInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(MomentPushlishInfo momentPushlishInfo) {
                ProgressDialogHelper.dismissWaiting();
                if (momentPushlishInfo.isPushlishSuccess()) {
                    DialogUtils.showStatusToast(MomentsPublishActivity.this, getString(R.string.publish_success), true);
                    finish();
                } else {
                    updatePublishButton();
                    // This local variable shadows the field; it reads the type of the returned
                    // content, not the editor's type.
                    int type = momentPushlishInfo.getMomentsInfo().getContent().getMomentType();
                    switch (type) {
                        case 1: // 图片
                            // For images, a false upload flag gets an upload-specific message and
                            // returns early. A true flag means the upload worked, so the generic
                            // network error is shown instead.
                            if (!momentPushlishInfo.isUploadImageFlag()) {
                                // 如果文件空间满啦，提示不同
                                if (momentPushlishInfo.getUploadErrCode() == 10001100) {
                                    DialogUtils.showStatusToast(MomentsPublishActivity.this.getApplication(), getString(R.string.kk_publish_upload_file_disk_usage_limit), false);
                                } else {
                                    DialogUtils.showStatusToast(MomentsPublishActivity.this.getApplication(), getString(R.string.moments_upload_image_fail), false);
                                }
                                return;
                            } else {
                                DialogUtils.showStatusToast(MomentsPublishActivity.this.getApplication(), getString(R.string.network_err), false);
                            }
                            break;
                        case 2: // 网页
                            DialogUtils.showStatusToast(MomentsPublishActivity.this.getApplication(), getString(R.string.network_err), false);
                            // When the response carries parsed link data, its non-empty title and
                            // picture replace the current ones and the card is redrawn.
                            // buildMomentContent reads these fields, so a retry sends the updated
                            // values.
                            if (momentPushlishInfo.isLinkPaserFlag()) {
                                LinkResult linkResult = momentPushlishInfo.getLinkResult();
                                if (!TextUtils.isEmpty(linkResult.getTitle())) {
                                    linkTitle = linkResult.getTitle();
                                }
                                if (!TextUtils.isEmpty(linkResult.getPicUrl())) {
                                    picUrl = linkResult.getPicUrl();
                                }
                                showLinkPreview();
                            }
                            break;

                        default:
                            DialogUtils.showStatusToast(MomentsPublishActivity.this.getApplication(), getString(R.string.network_err), false);
                            break;

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogHelper.dismissWaiting();
                updatePublishButton();
                // Errors of the ResponseThrowable type get the publish-error message; all other
                // errors get the network-error message.
                if (e instanceof ErrorHelper.ResponseThrowable) {
                    DialogUtils.showStatusToast(MomentsPublishActivity.this.getApplication(), getString(R.string.moments_publish_err), false);
                } else {
                    DialogUtils.showStatusToast(MomentsPublishActivity.this.getApplication(), getString(R.string.network_err), false);
                }
            }

            @Override
            public void onComplete() {
                // onNext already closes the spinner, so this call repeats it for streams that
                // complete.
                ProgressDialogHelper.dismissWaiting();
            }
        });
    }

    /**
     * Removes a trailing placeholder before appending so the placeholder stays last, then
     * recomputes the type and re-adds the placeholder only for images under the cap. Example: 8
     * photos plus the placeholder, adding 1, gives 9 entries and no new placeholder. Video mode
     * never gets one.
     */
    public void setPhotos(List<Photo> lists) {
        if (photos.size() > 0) {
            Photo lastPhoto = photos.get(photos.size() - 1);
            if (lastPhoto.isAddLabel()) {
                photos.remove(lastPhoto);
            }
        }
        if (lists != null) {
            photos.addAll(lists);
        }
        updateMomentType();
        if (photos.size() < maxPhotoCount && type == 1) {
            Photo item = new Photo("");
            item.setAddLabel(true);
            photos.add(item);
        }
    }

    public void updatePublishButton() {
        boolean enableSubmit = false;
        // The text test uses the raw length, so untrimmed characters count. Real media or any
        // non-empty link URL also enables the button.
        if (contentEditText.getText().length() > 0 || hasPhotoContent() || !TextUtils.isEmpty(linkUrl)) {
            enableSubmit = true;
        }
        titleBar.getTvRight().setEnabled(enableSubmit);

    }

    /**
     * Resets the color to grey on each call, so leaving the range option drops the blue. A null
     * selection, and any type not handled here, show as public. A range shows getCount and
     * getDidCount formatted into its description.
     */
    public final void updateVisibleText() {
        visibleText.setTextColor(getResources().getColor(R.color.moment_normal_grey_text_color));
        if (visibleInfo == null) {
            visibleText.setText(R.string.fd_moment_visible_public);
            return;
        } else if (visibleInfo.getVisibleType() == VisibilityType.PRIVATE_TYPE) {
            visibleText.setText(R.string.fd_moment_visible_private);
        } else if (visibleInfo.getVisibleType() == VisibilityType.VISIBLE_RANGE_TYPE) {
            visibleText.setTextColor(getResources().getColor(R.color.moment_normal_blue_text_color));
            visibleText.setText(String.format(getResources().getString(R.string.fd_moment_visible_range_count_desc), visibleInfo.getCount(), visibleInfo.getDidCount()));
        } else {
            visibleText.setText(R.string.fd_moment_visible_public);
        }
    }

    /**
     * Uses the same empty-title-to-URL fallback as buildMomentContent, so the card matches what
     * gets sent.
     */
    public final void showLinkPreview() {
        webLinkLayout.setVisibility(View.VISIBLE);
        linkIcon.setImageURI(picUrl);
        String title = linkTitle;
        if (TextUtils.isEmpty(linkTitle)) {
            title = linkUrl;
        }
        linkTitleView.setText(title);
    }
}
