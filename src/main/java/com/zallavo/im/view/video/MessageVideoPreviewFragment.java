/*
 * Plays a chat message's video and offers long-press actions on it. onAttach reads the message and
 * initData the optional action list from the fragment arguments; a long press shows a dialog whose
 * tags route to forwarding, collecting or saving. For a download, downloadVideo first reuses a
 * local copy whose MD5 matches videoMd5, otherwise asks for confirmation on mobile networks. It
 * then hands off to downloadToFile, which shows progress, plays on success and ends the activity
 * on failure. The download's task id is kept so onDestroyView can cancel it.
 */
package com.zallavo.im.view.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.file.UserFileService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.recall.FeatureSwitches;
import app.lifecycle.BaseView;
import app.helper.DialogUtils;
import app.hash.Md5Util;
import app.hash.TransIdGenerator;
import app.common.ConnectionMonitor;
import app.ui.dialog.action.ActionListDialog;
import app.ui.dialog.action.ActionItemListener;
import app.collection3.CollectionActions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageVideoPreviewFragment extends VideoPreviewFragment implements BaseView {

    public View rootView;
    public IMMessage message;
    public List<ActionItem> actionItems;
    public String downloadTaskId;
    public boolean downloading;
    public ActionListDialog actionDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The message can be absent from the arguments; the forward action then builds one, and
        // collecting is refused.
        this.message = getArguments().getParcelable("VIDEO_MESSAGE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The created view is cached, so a recreated view hierarchy reuses it and initData runs
        // once per fragment instance.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initData();
        }
        return rootView;
    }

    public final void initData() {
        // A null list here makes buildActionItems fall back to its defaults on first use.
        actionItems = getArguments().getParcelableArrayList("VIDEO_ACTION_LIST");
    }

    public final List<ActionItem> buildActionItems() {
        // Built once and cached in actionItems: forward is always present, collect is added only
        // when FeatureSwitches.isCollection() is false, save only when isImageLand() is false. The
        // string tags must match the cases in onVideoLongClick.
        if (actionItems == null) {
            actionItems = new ArrayList<>();
            actionItems.add(new ActionItem(getContext().getString(R.string.kk_send_to_contact), "forward"));
            if (!FeatureSwitches.isCollection()) {
                actionItems.add(new ActionItem(getString(R.string.collection_title), "collect"));
            }
            if (!FeatureSwitches.isImageLand()) {
                actionItems.add(new ActionItem(getString(R.string.kk_save_to_photo), "save"));
            }
        }
        return actionItems;
    }

    @Override
    public void onVideoLongClick() {
        // Needs the hasMoreAction flag and an attached context; a dialog still showing is
        // dismissed, and a new one is built for each long press.
        if (hasMoreAction && getContext() != null) {
            if (actionDialog != null && actionDialog.isShowing()) {
                DialogUtils.dismissDialog(actionDialog);
            }
            actionDialog = new ActionListDialog(getContext(), buildActionItems());
            actionDialog.setActionListener(new ActionItemListener() {
                @Override
                public void onActionItem(ActionItem actionItem) {
                    switch (actionItem.getTag()) {
                        case "forward":
                            if (message == null) {
                                // Without a message, a single-conversation video message is built
                                // from mediaId and playingPath with target id 1.
                                message = KKIMMessageFactory.createFidVideoMsg(EConvType.ECONV_TYPE_SINGLE, 1L, mediaId, playingPath);
                            }
                            ForwardUtils.startForword(getContext(), message);
                            break;
                        case "collect":
                            if (message == null) {
                                // Returns before the dismiss below, so the dialog stays open when
                                // there is no message to collect.
                                return;
                            }
                            // A clone is collected rather than the message object this fragment
                            // holds.
                            CollectionActions.addMessage(message.getChatTargetId(), message.getConvType(), message.clone(), MessageVideoPreviewFragment.this);
                            break;
                        case "save":
                            saveVideo();
                            break;
                    }
                    DialogUtils.dismissDialog(actionDialog);
                }
            });

            actionDialog.show();
        }
    }

    @Override
    public boolean checkFileCanPlay(File file) {
        // A file counts as playable only if it exists and its MD5 equals the expected videoMd5, so
        // a wrong or partial file fails the check.
        return file.exists() && TextUtils.equals(Md5Util.fileMd5(file), videoMd5);
    }

    @Override
    public void downloadVideo(String id, long size) {
        String videoPath = UserFile.getInstance().getLocalVideoPath();
        // The local name is the expected checksum plus the extension, so an earlier complete
        // download is found and played without network access.
        final File file = new File(videoPath, videoMd5 + "." + videoExt);
        if (file.exists() && TextUtils.equals(Md5Util.fileMd5(file), videoMd5)) {
            play(file.getAbsolutePath());
            return;
        }

        lineProgress.setVisibility(View.VISIBLE);
        // A fresh id for each download attempt, stored before the request starts so onDestroyView
        // can cancel it.
        downloadTaskId = TransIdGenerator.newId();
        // On a mobile network the user confirms first: OK or backing out of the dialog both start
        // the download, and only the negative button finishes the activity.
        if (ConnectionMonitor.getInstance().isMobileNetwork()) {
            new AlertDialog.Builder(getContext()).setMessage(R.string.cellular_net_alert)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DialogUtils.dismissDialog(dialog);
                            downloadToFile(id, size, file);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloadToFile(id, size, file);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogUtils.dismissDialog(dialog);
                    getActivity().finish();
                }
            }).show();
        } else {
            downloadToFile(id, size, file);
        }

    }

    @SuppressLint("CheckResult")
    public final void downloadToFile(String id, long size, final File file) {
        KKClient.getService(UserFileService.class)
                .downloadFile(downloadTaskId, file.getAbsolutePath(), id, size, true)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<FileLoadHolder>() {
                    @Override
                    public void accept(FileLoadHolder holder) {
                        // Error code -19 shows an alert whose OK finishes the activity; handling
                        // of the holder still continues with the checks below.
                        if (holder.getuErrCode() == -19) {
                            new AlertDialog.Builder(getContext())
                                    .setMessage(R.string.download_video_disk_full_message)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            getActivity().finish();
                                        }
                                    }).show();
                        }
                        // Playback starts only while the fragment is resumed.
                        if (holder.isSuccess() && isResumed()) {
                            lineProgress.setVisibility(View.GONE);
                            play(holder.getsLocalPath());
                            downloading = false;
                        } else if (holder.isProgress()) {
                            int maxLen = holder.getMaxLen();
                            int progress = holder.getuProgress();
                            lineProgress.setMax(100);
                            // Adding 0f forces float division: progress 250 of maxLen 1000 gives
                            // 25 percent.
                            lineProgress.setProgress((int) (progress / (maxLen + 0f) * 100));
                        } else if (holder.isFail() || holder.fileNotExist()) {
                            // A missing remote file and a general failure get different messages;
                            // the dialog cannot be cancelled, so the user must press OK, which
                            // finishes the activity.
                            String string = holder.fileNotExist() ? String.format(getString(R.string.net_file_delete), getString(R.string.file)) : getString(R.string.kk_download_video_fail);
                            downloading = false;
                            new AlertDialog.Builder(getContext()).setMessage(string)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            getActivity().finish();
                                        }
                                    }).show();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels by the last task id whenever one was created, even after that download has
        // ended.
        if (downloadTaskId != null) {
            KKClient.getService(UserFileService.class).cancel(downloadTaskId);
        }
    }

    @Override
    public String getVideoSavePath() {
        return UserFile.getInstance().getShareVideoPath();
    }

    @Override
    public boolean isFinishing() {
        return isFinish();
    }

    /**
     * Closing the preview closes the whole host activity.
     */
    @Override
    public void finish() {
        getActivity().finish();
    }
}
