/*
 * Previews the short video picked for a new post and lets the user discard it. launch puts the
 * video path, plus a file Uri built from that path, into the intent and starts this screen for a
 * result. onCreate sets up a full-screen layout, a white back icon and a toolbar delete button.
 * The button opens DeletePhotoPopup with a title worded for video. Leaving by back and confirming
 * deletion both finish with RESULT_OK and differ only in the extras they return.
 */
package com.zallavo.friendcircle.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import moments.popup.DeletePhotoPopup;
import app.widget.iconfont.IconFontDrawable;

import java.io.File;

/**
 * 发布小视频预览
 */

public class PublishVideoPeviewActivity extends AbsBaseActivity {
    public Toolbar toolbar;

    public DeletePhotoPopup deletePopup;
    public ImageButton deleteButton;

    /**
     * VIDEO_THUMB_URI is a file Uri built from the same path that is stored under VIDEO_PATH.
     */
    public static void launch(Activity from, int requestCode, String video_path) {
        Intent intent = new Intent(from, PublishVideoPeviewActivity.class);
        intent.putExtra("VIDEO_PATH", video_path);

        File file = new File(video_path);
        Uri uri = Uri.fromFile(file);
        intent.putExtra("VIDEO_THUMB_URI", uri);
        from.startActivityForResult(intent, requestCode);
    }

    public final void initData() {

    }

    /**
     * Leaving by back returns the literal string "nothing" under VIDEO_PATH, which marks it apart
     * from the deletion result.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("VIDEO_PATH", "nothing");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video_peview);
        hideTitle();
        toolbar = findViewById(R.id.title_bar);
        setSupportActionBar(toolbar);
        setBackIconVisible(true);
        initData();
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        LayoutInflater inflater = LayoutInflater.from(this);
        Toolbar.LayoutParams rightLayoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLayoutParams.gravity = Gravity.RIGHT;
        View contentView = inflater.inflate(R.layout.action_bar_right_photo_preview_delete, null);
        toolbar.addView(contentView, rightLayoutParams);
        // Found only after addView, because the button lives in the inflated view that was just
        // added to the toolbar.
        deleteButton = findViewById(R.id.image_delete);
        deletePopup = new DeletePhotoPopup(this);
        // Reuses the photo delete popup and changes only its title to the video wording.
        deletePopup.setTitle(getString(R.string.kk_publish_preview_popup_delete_video));


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackClick();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMenuClick(item);
            }
        });


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePopup.showPopup();
            }
        });
        deletePopup.setListener(new DeletePhotoPopup.Listener() {
            @Override
            public void onDelete() {
                // An empty intent with no VIDEO_PATH extra is what marks a deletion, whereas back
                // returns "nothing" under that key.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }


    @Override
    public void setBackIconVisible(boolean visible) {
        // Returns quietly if called before onCreate has assigned the toolbar.
        if (toolbar == null) {
            return;
        }
        if (visible) {
            // Builds the back arrow from an icon-font glyph tinted white; passing false clears the
            // navigation icon instead.
            IconFontDrawable leftBackIcon = new IconFontDrawable(this, getString(R.string.icon_bt_back_ios));
            leftBackIcon.setColor(Color.WHITE);
            toolbar.setNavigationIcon(leftBackIcon);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }
}
