package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for Matisse's picker screen (Matisse is served by no registry): it asks the system's
 * document picker for the allowed media types, copies each chosen item into the app's cache and
 * returns their paths as Matisse does (extra_result_selection_path).
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_MIME_TYPES = "matisse_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "matisse_max_selectable";
    /** The extra that carries the chosen paths back: Matisse's, or PhotoPicker's for its stand-in */
    public static final String EXTRA_RESULT_KEY = "matisse_result_key";
    private static final int REQUEST_PICK = 1;

    private int maxSelectable = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        ArrayList<String> types = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        maxSelectable = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        if (types != null && !types.isEmpty()) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < maxSelectable; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(getCacheDir(), "matisse");
        dir.mkdirs();
        for (Uri uri : uris) {
            File file = new File(dir, System.currentTimeMillis() + "_" + paths.size() + "_" + uri.getLastPathSegment().replaceAll("[^A-Za-z0-9._-]", "_"));
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    continue;
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                paths.add(file.getAbsolutePath());
            } catch (IOException e) {
                file.delete();
            }
        }
        String key = getIntent().getStringExtra(EXTRA_RESULT_KEY);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(key != null ? key : Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }
}
