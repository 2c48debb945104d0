/*
 * Shows a chat file's download state and, once the file is local and previewable, renders it
 * inline. The host must call setPresenter, and optionally setPreviewActivity, before onCreate.
 * onCreate binds the layout, applies the forward/collect mask and calls presenter.start and then
 * forward. The presenter then drives the screen through the FileStatusView callbacks:
 * showFileStatus, showProgress, showSyncProgress and the toast methods. Clicks on the bound views
 * call back into the presenter, and the done state hands off to previewFile, which swaps the
 * status panel for FilePreviewView.
 */
package com.zallavo.im.ui.chatfile.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.chatfile.FilePreviewActivity;
import com.zallavo.im.view.file.FilePreviewView;
import com.zallavo.view.kitActivity.AbsBaseActivity;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import app.recall.FeatureSwitches;
import app.ixrilio.view.ChatFileView;
import app.ixrilio.view.FileStatusView;
import app.chat.media2.DownloadState;
import app.helper.ColorUtils;
import app.common.AuthLogger;
import app.common.FileCopier;
import app.bus.Item;
import app.userinfo.view.progress.ProgressInfo;
import app.dialog2.DialogUtils;
import app.file.FileTypes;

import java.io.File;

/**
 * 聊天文件详情界面
 */

public class NewFileDownloadFragment extends BaseFragment implements FileStatusView {
    /**
     * Inflated and bound in onCreate rather than in onCreateView, so the views are filled in
     * before the fragment returns them.
     */
    public View rootView;

    @BindView(R.id.ivFileType)
    public ImageView ivFileType;
    @BindView(R.id.tv_file_name)
    public TextView tvFileName;
    @BindView(R.id.tv_file_continue)
    public TextView tvFileContinue;
    @BindView(R.id.ll_file_fail)
    public LinearLayout llFileFail;
    @BindView(R.id.ll_file_not_exist)
    public LinearLayout llFileNotExist;
    @BindView(R.id.tv_file_result)
    public TextView tvFileResult;
    @BindView(R.id.tv_forword)
    public TextView tvForword;
    @BindView(R.id.tv_star)
    public TextView tvStar;
    @BindView(R.id.ll_file)
    public LinearLayout llFile;
    @BindView(R.id.tv_progress)
    public TextView tvProgress;
    @BindView(R.id.ll_progress)
    public View llProgress;
    @BindView(R.id.activity_file_preview)
    public LinearLayout activityFilePreview;
    @BindView(R.id.ll_sync_status)
    public LinearLayout llSyncStatus;
    @BindView(R.id.tv_sync_status)
    public TextView tvSyncStatus;
    @BindView(R.id.llFileView)
    public LinearLayout llFileView;
    @BindView(R.id.filePreviewView)
    public FilePreviewView filePreviewView;
    @BindView(R.id.file_delete_msg)
    public TextView fileDeleteMsg;

    /**
     * Must be set through setPresenter before onCreate, which finishes the activity when it is
     * still null.
     */
    public ChatFileView presenter;
    /**
     * Optional; when set, onCreate copies the file name into its title.
     */
    public FilePreviewActivity previewActivity;

    public static NewFileDownloadFragment newInstance(FileItem fileItem, int modeMask) {
        Bundle args = new Bundle();
        args.putParcelable("file_item", fileItem);
        args.putInt("mode_mask", modeMask);
        NewFileDownloadFragment fragment = new NewFileDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showFileStatus(DownloadState downloadState, FileItem fileItem) {
        // Every panel is hidden first and llFileView is shown, so only the panels for the given
        // state end up visible, whatever was shown before. A state with no branch leaves
        // llFileView with all its panels hidden.
        llProgress.setVisibility(View.GONE);
        llFile.setVisibility(View.GONE);
        llFileFail.setVisibility(View.GONE);
        llFileNotExist.setVisibility(View.GONE);
        llSyncStatus.setVisibility(View.GONE);
        filePreviewView.setVisibility(View.GONE);
        llFileView.setVisibility(View.VISIBLE);
        if (downloadState == DownloadState.unLoad) {
            llFile.setVisibility(View.VISIBLE);
            // The not-yet-loaded prompt embeds the total size formatted by FileCopier.
            String text = String.format(getResources().getString(R.string.chat_file_down_text), FileCopier.formatFileSize(fileItem.getSize(), getActivity()));
            tvFileResult.setText(text);
        } else if (downloadState == DownloadState.downloadFail) {
            llFileFail.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.VISIBLE);
            tvFileResult.setText(R.string.chat_file_down_continue);
        } else if (downloadState == DownloadState.downloadPause) {
            llFileFail.setVisibility(View.GONE);
            llFile.setVisibility(View.VISIBLE);
            tvFileResult.setText(R.string.chat_file_down_continue);
        } else if (downloadState == DownloadState.done) {
            llFile.setVisibility(View.VISIBLE);
            // previewFile may replace llFileView with the inline viewer; when it cannot preview,
            // this open prompt stays the visible action.
            previewFile(fileItem);
            tvFileResult.setText(R.string.chat_file_open);
        } else if (downloadState == DownloadState.downloading) {
            llProgress.setVisibility(View.VISIBLE);
        } else if (downloadState == DownloadState.fileNotExist) {
            fileDeleteMsg.setText(String.format(getString(R.string.net_file_delete),getString(R.string.file)));
            fileDeleteMsg.setTextColor(ColorUtils.parseColor("#F2AC49", Color.BLACK));
            llFileNotExist.setVisibility(View.VISIBLE);
        } else if (downloadState == DownloadState.synchronize) {
            llSyncStatus.setVisibility(View.VISIBLE);
            // The sync panel starts at "0"; showSyncProgress rewrites the count afterwards.
            tvSyncStatus.setText(String.format(getResources().getString(R.string.file_sync_count_down), "0"));
        }
    }

    public void setPreviewActivity(FilePreviewActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @Override
    public void showProgress(ProgressInfo progressInfo, FileItem fileItem) {
        // Updates that arrive without an item, or while the activity is missing or finishing, are
        // dropped.
        if (fileItem == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The text reads downloaded/total, with both sizes formatted by FileCopier and joined by a
        // slash.
        String text = String.format(getResources().getString(R.string.chat_file_progress_text), FileCopier.formatFileSize(progressInfo.getProgress(), getActivity()) + "/" +
                FileCopier.formatFileSize(fileItem.getSize(), getActivity()));
        tvProgress.setText(text);
    }

    @Override
    public void showSyncProgress(long countdown, FileItem fileItem) {
        // A countdown of 0 ends the sync wait: the presenter is paused, a download starts and the
        // progress panel is shown. Any other value, for example 5, only puts "5" into the
        // countdown text.
        if (countdown == 0) {
            presenter.pause();
            presenter.download();
            showFileStatus(DownloadState.downloading, fileItem);
        } else {
            tvSyncStatus.setText(String.format(getResources().getString(R.string.file_sync_count_down), String.valueOf(countdown)));
        }
    }

    @Override
    public void showTopBarToast(@StringRes int resId, int time) {
        onShowSimpleToast(new Item(getResources().getString(resId), time));
    }

    public void onShowSimpleToast(Item toastItem) {
        // Nothing is shown for a null item or for one that has neither a label nor a positive
        // code.
        if (toastItem == null || (toastItem.getLabel() == null && toastItem.getCode() <= 0)) {
            return;
        }
        int iconRes = R.drawable.ic_done_white_24dp;
        TSnackbar snackbar;
        // A label, when present, takes precedence over the code.
        if (toastItem.getLabel() == null) {
            snackbar = TSnackbar.make(getActivity().getWindow().getDecorView(), toastItem.getCode(), 0);
        } else {
            snackbar = TSnackbar.make(getActivity().getWindow().getDecorView(), toastItem.getLabel(), 0);
        }
        snackbar.setPriority(toastItem.getPriority());
        // -2: 失败, -1: 成功
        int type = toastItem.getSize();
        // Only sizes -2 and -1 get the icon with an error or success theme; any other size shows
        // the bar unstyled.
        if (type == -2) {
            snackbar.addIcon(iconRes);
            snackbar.setPromptThemBackground(Prompt.ERROR);
        } else if (type == -1) {
            snackbar.addIcon(iconRes);
            snackbar.setPromptThemBackground(Prompt.SUCCESS);
        }
        snackbar.show();
    }

    @Override
    public void showSimpleToast(@StringRes int resId, boolean success) {
        DialogUtils.showStatusToast(getActivity(), getResources().getString(resId), success);
    }

    @Override
    public void onTitleBackClick() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 如果本地文件存在并可以预览，则走预览
     */
    public final void previewFile(FileItem fileItem) {
        // Both guards below return quietly and leave the panels that showFileStatus set up.
        String ext = fileItem.getExt();
        File file = new File(fileItem.getLocalPath());

        if (!file.exists()) {
            return;
        }
        boolean canPreview = filePreviewView.canPreview(ext);
        if (!canPreview) {
            AuthLogger.debug("file preview not support:%s", ext);
            return;
        }

        // The viewer is swapped in before openFile so the catch block can swap it back. Rotation
        // is unlocked only when opening succeeds, and a failure pins the screen to portrait.
        filePreviewView.setVisibility(View.VISIBLE);
        llFileView.setVisibility(View.GONE);
        //显示
        try {
            filePreviewView.openFile(file);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } catch (Exception e) {
            AuthLogger.error("preview file fail");

            filePreviewView.setVisibility(View.GONE);
            llFileView.setVisibility(View.VISIBLE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getActivity(), R.layout.fragment_file_preview, null);
        ButterKnife.bind(this, rootView);
        FileItem fileItem = null;
        if (getArguments() != null) {
            fileItem = getArguments().getParcelable("file_item");
            int mode = getArguments().getInt("mode_mask");
            // readMark runs before the null checks, so the mask is applied even on the path that
            // finishes the activity.
            readMark(mode);
        }
        // Both the item and the presenter are required; without either, the activity is finished
        // and no presenter call is made.
        if (fileItem == null || presenter == null) {
            getActivity().finish();
            return;
        }
        ivFileType.setImageResource(FileTypes.getFileIconRes(fileItem.getExt()));
        // start runs before forward (the task's status load, as in FileOnlineWebFragment), so the
        // presenter is ready before the first showFileStatus.
        presenter.start();
        tvFileName.setText(fileItem.getOriginFileName());
        if (previewActivity != null) {
            previewActivity.setTitle(fileItem.getOriginFileName());
        }
        presenter.forward();
        // When FeatureSwitches.isCollection() is true, the star is hidden even if bit 2 of the
        // mask made it visible.
        if (FeatureSwitches.isCollection()) {
            tvStar.setVisibility(View.GONE);
        }
        // The progress text starts at "0" until showProgress supplies real figures.
        tvProgress.setText(String.format(getResources().getString(R.string.chat_file_progress_text), "0"));
        // All callbacks are empty, so gestures on the viewer trigger nothing here.
        filePreviewView.setOnGestureListener(new FilePreviewView.GestureListener() {
            @Override
            public void onTap() {
            }

            @Override
            public void onScrollOffset(float offset, float absScrollOffsetValues) {
            }

            @Override
            public void onFileOpen(String name) {
            }
        });
    }

    @OnClick({R.id.tv_file_continue, R.id.tv_file_result, R.id.tv_forword, R.id.tv_star, R.id.ll_progress, R.id.ll_sync_status})
    public void onClick(View v) {
        // The continue and open texts share one branch: when isUploading() is false a download
        // starts, otherwise the presenter opens the file.
        if (v.getId() == R.id.tv_file_continue || v.getId() == R.id.tv_file_result) {
            if (!presenter.isUploading()) {
                presenter.download();
            } else {
                presenter.openFile();
            }
        } else if (v.getId() == R.id.tv_forword) {
            presenter.delete();
        } else if (v.getId() == R.id.tv_star) {
            presenter.resume();
        } else if (v.getId() == R.id.ll_progress) {
            // A tap on the progress panel cancels only when isDownloaded() is true.
            if (presenter.isDownloaded()) {
                cancelDown();
            }
        } else if (v.getId() == R.id.ll_sync_status) {
            presenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter may be null when onCreate finished early, hence the check; the reader is
        // stopped in every case.
        if (presenter != null) {
            presenter.stop();
        }
        filePreviewView.stopReader();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built in onCreate and ignores the container, leaving the attaching to
        // the host.
        return rootView;
    }

    public final void cancelDown() {
        // Does nothing when no presenter was ever set.
        if (presenter != null) {
            presenter.cancel();
        }
    }

    // bit 1: 可转发, bit 2: 可收藏
    public final void readMark(int mode) {
        // For example, mode 3 shows both actions (3&1=1, 3&2=2), mode 1 shows only forward, and
        // mode 0 hides both, which is what the locked-message launch passes.
        if ((mode & 1) >= 1) {
            tvForword.setVisibility(View.VISIBLE);
        } else {
            tvForword.setVisibility(View.GONE);
        }

        if ((mode & 2) >= 1) {
            tvStar.setVisibility(View.VISIBLE);
        } else {
            tvStar.setVisibility(View.GONE);
        }
    }

    public void setPresenter(ChatFileView presenter) {
        // Rejects null at wiring time, so a missing presenter fails here rather than silently
        // finishing the activity in onCreate.
        if (presenter == null) {
            throw new RuntimeException("file preview presenter is null");
        }
        this.presenter = presenter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AuthLogger.debug("onConfigurationChanged");
        // Landscape hides the host's title (when the host is an AbsBaseActivity) and the action
        // row so the viewer gets the room; portrait restores both.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getActivity() instanceof AbsBaseActivity) {
                ((AbsBaseActivity) getActivity()).hideTitle();
            }
            llFile.setVisibility(View.GONE);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getActivity() instanceof AbsBaseActivity) {
                ((AbsBaseActivity) getActivity()).showTitle();
            }
            llFile.setVisibility(View.VISIBLE);
        }
        // The screen size in dp is converted to pixels for the reader, for example 360 dp at
        // density 3.0 gives 1080 px, and the int cast drops any fraction.
        int x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                newConfig.screenWidthDp, getResources().getDisplayMetrics());
        int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                newConfig.screenHeightDp, getResources().getDisplayMetrics());
        filePreviewView.resizeReader(x, y);
    }
}
