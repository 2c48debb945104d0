/*
 * Shows the photos picked for a new post in a full-screen, swipeable pager and lets the user
 * delete them one at a time before handing the remaining list back. launch passes the path list
 * and a start index as extras. onCreate reads them, adds a delete button to the toolbar and
 * connects DeletePhotoPopup to remove the current page. It then fills the ViewPager through
 * ImagePagerAdapter. A back press, a tap on a photo, or deleting the last photo all end in
 * onBackPressed, which returns the photos field with RESULT_OK.
 */
package com.zallavo.friendcircle.publish;

import android.app.Activity;
import android.content.Intent;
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
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import moments.popup.DeletePhotoPopup;
import app.gallery.ImagePagerAdapter;
import app.dialog2.DialogUtils;
import me.relex.photodraweeview.OnPhotoTapListener;

import java.util.ArrayList;

public class PublishPhotoPeviewActivity extends AbsBaseActivity implements ViewPager.OnPageChangeListener {

    public Toolbar toolbar;
    public ImagePagerAdapter adapter;
    public DeletePhotoPopup deletePopup;
    public ImageButton deleteButton;
    public ViewPager viewPager;
    public ArrayList<String> photos;

    /**
     * Both extras are read back in onCreate: "photos" through initData and "currIndex" for the
     * starting page. requestCode is returned to the caller's onActivityResult.
     */
    public static void launch(Activity from, ArrayList<String> photos, int currentPosition, int requestCode) {
        Intent intent = new Intent(from, PublishPhotoPeviewActivity.class);
        intent.putStringArrayListExtra("photos", photos);
        intent.putExtra("currIndex", currentPosition);
        from.startActivityForResult(intent, requestCode);
    }

    public final void initData() {
        photos = getIntent().getStringArrayListExtra("photos");
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Reports RESULT_OK with the current, possibly shortened list, so every path that ends here
     * hands the deletions back to the caller.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("photos", photos);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The window feature has to be requested before super.onCreate and setContentView add
        // content, because Android rejects a later request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_photo_peview);
        hideTitle();
        toolbar = findViewById(R.id.title_bar);
        setSupportActionBar(toolbar);
        setBackIconVisible(true);
        // Has to run before the adapter below is built, since the adapter is given this list.
        initData();
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        LayoutInflater inflater = LayoutInflater.from(this);
        Toolbar.LayoutParams rightLayoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLayoutParams.gravity = Gravity.RIGHT;
        View contentView = inflater.inflate(R.layout.action_bar_right_photo_preview_delete, null);
        toolbar.addView(contentView, rightLayoutParams);
        // Looked up only after addView, because the button belongs to the view just inflated into
        // the toolbar.
        deleteButton = findViewById(R.id.image_delete);
        deletePopup = new DeletePhotoPopup(this);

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
                DialogUtils.showStatusToast(getApplicationContext(), getString(R.string.fd_publish_moment_photo_delete), true);
                int currentItem = viewPager.getCurrentItem();
                // Removal is by value, so if paths are duplicated the first equal entry is
                // removed, which may not be the page on screen.
                photos.remove(photos.get(currentItem));
                adapter.notifyDataSetChanged();
                // With no photos left there is nothing to preview, so the now-empty list is
                // returned straight away.
                if (photos.isEmpty()) {
                    onBackPressed();
                    return;
                }
                updateTitle();
            }
        });

        viewPager = findViewById(R.id.picker_image_preview_viewpager);
        viewPager.setOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        adapter = new ImagePagerAdapter(this, photos);
        adapter.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                onBackPressed();
            }
        });
        viewPager.setAdapter(adapter);
        Bundle bundle = getIntent().getExtras();
        // The -1 default covers a missing extra and leaves the pager on its first page.
        int position = bundle.getInt("currIndex", -1);
        if (position != -1) {
            viewPager.setCurrentItem(position);
        }
        updateTitle();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds a one-based "current/total" label; for example, pager index 1 with 3 photos gives
     * "2/3". It is called again after a deletion so that the total shrinks, and an empty list
     * clears the title.
     */
    public final void updateTitle() {
        int currentPage = viewPager.getCurrentItem() + 1;
        if (photos.size() <= 0) {
            setTitle("");
        } else {
            setTitle(currentPage + "/" + photos.size());
        }
    }

    /**
     * Empty override, so the call in onCreate sets no navigation icon on this screen.
     */
    @Override
    public void setBackIconVisible(boolean visible) {

    }
}
