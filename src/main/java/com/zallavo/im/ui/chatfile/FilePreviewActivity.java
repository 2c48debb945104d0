/*
 * Shows a chat file first through a download-status fragment and can switch to an online web
 * preview. The static launchers check file-type support and pass the FileItem and a mode mask as
 * Intent extras. onCreate reads them back and hands the item to a FilePreviewCallback presenter.
 * onStart2 installs NewFileDownloadFragment (contentMode 1) with a DefaultFileDownloadTask as its
 * presenter, while onError swaps in FileOnlineWebFragment (contentMode 2) for a URL. The title bar
 * views built in createTitleBar are shared state that the later title, color and button calls all
 * write to.
 */
package com.zallavo.im.ui.chatfile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.FileOnlineWebFragment;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.jsapi.browser.JsWebFragment;
import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.ui.chatfile.fragment.NewFileDownloadFragment;
import com.zallavo.view.textview.IconTextView;

import chat.file.download.DefaultFileDownloadTask;
import chat.file.download.FilePreviewCallback;
import app.ixrilio.view.FileItemActionListener;
import app.ixrilio.view.FileOpenCallback;
import app.common.density.NetworkUtils;
import app.dialog2.DialogUtils;

/**
 * 文件展示
 */

public class FilePreviewActivity extends JsWebActivity implements FileOpenCallback {

    public Toolbar titleBar;
    // 1: 下载界面, 2: 在线预览界面
    public int contentMode;

    /**
     * Read from the Intent in onCreate, which finishes the activity when it is missing.
     */
    public FileItem fileItem;
    /**
     * Created in onCreate and given the item with the mask; onError also reports the item to it
     * through onItemSelect.
     */
    public FileItemActionListener presenter;
    public TextView titleText;
    public IconTextView closeButton;
    public IconTextView backButton;
    /**
     * Bit mask from the Intent (default 0), passed unchanged to whichever fragment is installed;
     * in the download fragment bit 1 shows forward and bit 2 shows collect.
     */
    public int modeMask;
    public IconTextView refreshButton;

    /**
     * A message flagged isMsgWithLock opens with mask 0, which hides both actions. Any other item,
     * including one with no message, opens with 3, which sets both bits.
     */
    public static void openPreview(Context context, FileItem fileItem) {
        if (fileItem.getMessage() != null && fileItem.getMessage().isMsgWithLock()) {
            launchWithLock(context, fileItem);
        } else {
            launchPreview(context, fileItem, 3);
        }
    }

    /**
     * When getDNL() is true and SafetyDataManager does not support the extension, an alert is
     * shown and no activity starts. Otherwise the item and mask travel under the Intent keys that
     * onCreate reads back, so the keys in both places must match.
     */
    public static void launchPreview(Context context, FileItem fileItem, int modeMask) {
        if (fileItem.getDNL() && !SafetyDataManager.getInstance().checkExtSupport(fileItem.getExt())) {
            DialogUtils.createAlertDialog(context, null, context.getString(com.quaralia.ccim.R.string.not_support_file_type)
                    , context.getString(com.quaralia.ccim.R.string.confirm)
                    , null, null, null, true
            ).show();
            return;
        }
        Intent intent = new Intent(context, FilePreviewActivity.class);
        intent.putExtra("fileItem", fileItem);
        intent.putExtra("modeMask", modeMask);
        context.startActivity(intent);
    }

    public static void launchWithLock(Context context, FileItem fileItem) {
        launchPreview(context, fileItem, 0);
    }

    @Override
    public void initWebView() {

    }

    @Override
    public void onStart2() {
        // Download mode, so onConfigurationChanged here leaves title toggling to the fragment.
        this.contentMode = 1;

        NewFileDownloadFragment fragment = NewFileDownloadFragment.newInstance(fileItem, modeMask);
        // The presenter is attached before the fragment goes to setContentFragment because the
        // fragment's onCreate finishes the activity when its presenter is still null.
        fragment.setPreviewActivity(this);
        DefaultFileDownloadTask fileDownloadTask = new DefaultFileDownloadTask(fragment, fileItem);
        fragment.setPresenter(fileDownloadTask);
        setContentFragment(fragment, null, R.id.root);
    }

    @Override
    public void showShareButton() {

    }

    @Override
    public boolean setHasOptionsMenu() {
        return false;
    }

    @Override
    public void closeWindow() {
        finish();
    }

    @Override
    public Toolbar createTitleBar() {
        // titleText and the three buttons are assigned only here, so setTitle, setTitleLeft and
        // setTitleTextColor depend on this having run first.
        titleBar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.title_web, null);

        titleText = titleBar.findViewById(R.id.title_content);
        closeButton = (IconTextView) titleBar.findViewById(R.id.btn_close);
        backButton = (IconTextView) titleBar.findViewById(R.id.btn_back);
        refreshButton = (IconTextView) titleBar.findViewById(R.id.btn_refresh);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        return titleBar;
    }

    @Override
    public void setCanSlidr(boolean canSlidr) {

    }

    @Override
    public void hiddenTitleLine(boolean isHidden) {
        hideTitleLine(isHidden);
    }

    @Override
    public void onResult(boolean isCanCollection) {
        // Shows the close button only when the callback reports that the file can be collected;
        // the null check covers a call that arrives before createTitleBar.
        if (closeButton != null)
            closeButton.setVisibility(isCanCollection ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(String url) {
        // The toast only reports a missing network; the switch to the online fragment happens
        // either way.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(FilePreviewActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
        }
        this.contentMode = 2;
        // Sensor orientation lets the online preview rotate, and because contentMode is now 2,
        // onConfigurationChanged hides the title in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        presenter.onItemSelect(fileItem);
        FileOnlineWebFragment fragment = FileOnlineWebFragment.newInstance(fileItem, modeMask);
        fragment.setUrl(url);
        fragment.setMainWebView(this);
        DefaultFileDownloadTask fileDownloadTask = new DefaultFileDownloadTask(fragment, fileItem);
        fragment.setPresenter(fileDownloadTask);
        setContentFragment(fragment, null, R.id.root);
    }

    @Override
    public void onBackPressed() {
        // A JsWebFragment closes the whole activity. Any other fragment handles back itself, and
        // the download fragment's onTitleBackClick finishes the activity.
        if (curFragment != null) {
            if (curFragment instanceof JsWebFragment) {
                finish();
            } else {
                curFragment.onTitleBackClick();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the online mode toggles the title here; in mode 1 NewFileDownloadFragment does this
        // in its own onConfigurationChanged.
        if (contentMode == 2) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideTitle();
            }
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                showTitle();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileItem = getIntent().getParcelableExtra("fileItem");
        modeMask = getIntent().getIntExtra("modeMask", 0);
        // Without an item there is nothing to show, so the activity finishes before the presenter
        // is built.
        if (fileItem == null) {
            finish();
            return;
        }
        setBackIconVisible(false);
        // Goes through the override below, which writes to titleText, so that view must already
        // exist.
        setTitle(null);
        presenter = new FilePreviewCallback(this);
        presenter.onItemAction(fileItem, modeMask);
    }

    @Override
    public void onTitleBackClick() {
        onBackPressed();
    }


    @Override
    public void setBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
        setStatusBarColor(color);
    }

    @Override
    public void setRightRefresh(int isShow, View.OnClickListener onClickListener) {
        if (refreshButton != null) {
            // isShow is used directly as a View visibility value, for example View.VISIBLE or
            // View.GONE.
            refreshButton.setVisibility(isShow);
            refreshButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The platform title is always blanked and the text goes to the custom titleText view
        // instead; a null title empties that view.
        super.setTitle("");
        titleText.setText(title);
    }

    @Override
    public void setTitleLeft(View.OnClickListener onClickListener, String s) {
        // A null listener falls back to the activity's own back handling, so the back button
        // always does something.
        if (onClickListener == null) {
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            };
        }
        backButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setTitleText(String s) {
        setTitle(s);
    }


    @Override
    public void setTitleTextColor(int color) {
        // All four views come from createTitleBar, which must have run before this.
        titleText.setTextColor(color);
        closeButton.setTextColor(color);
        refreshButton.setTextColor(color);
        backButton.setTextColor(color);
    }
}
