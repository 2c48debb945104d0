package com.zallavo.view.bottomPhotoView.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zallavo.view.bottomPhotoView.model.PhotoInfo;

import app.common.ObjectHolder;
import app.photo.select.PhotoSelectCallback;

import java.util.ArrayList;

/**
 * Picks local pictures for the IM kit (PickImageHelper.launch): opens the album page
 * (PickerAlbumActivity) with the option, the done callback (handed over by an ObjectHolder key, as the
 * album page reads it) and the photos already chosen, and passes the album's result back to the
 * caller's request code. The same trampoline as the mini-app's PickImageActivity, on the IM kit's
 * types.
 */
public class PickImageActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_LOCAL = 1;
    public static final String KEY_STATE = "state";

    /** Set once the album has been opened, so a later onResume (or a recreated page) does not open it again. */
    public boolean inited = false;

    public static void start(Activity activity, int requestCode, PickImageHelper.PickImageOption imageOption,
                             PhotoSelectCallback doneCallback, ArrayList<PhotoInfo> selectedList) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("imageOption", imageOption);
        if (doneCallback != null) {
            intent.putExtra("photo_cmd", ObjectHolder.getInstance().putAndGenerateKey(doneCallback));
        }
        intent.putExtra("photo_list", selectedList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            inited = savedInstanceState.getBoolean(KEY_STATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!inited) {
            inited = true;
            pickFromLocal();
        }
    }

    private void pickFromLocal() {
        Intent data = getIntent();
        Intent intent = new Intent(this, PickerAlbumActivity.class);
        intent.putExtra("imageOption", data.getParcelableExtra("imageOption"));
        intent.putExtra("photo_cmd", data.getStringExtra("photo_cmd"));
        intent.putExtra("photo_list", data.getSerializableExtra("photo_list"));
        try {
            startActivityForResult(intent, REQUEST_CODE_LOCAL);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(resultCode);
        } else {
            Intent result = new Intent(data);
            result.putExtra("from_local", true);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_STATE, inited);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
