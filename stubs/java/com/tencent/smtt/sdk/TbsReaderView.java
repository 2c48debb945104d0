package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the X5 document reader (TBS SDK's TbsReaderView). The served tbssdk 44286 dropped the
 * reader (its constructor throws "Current SDK not support TbsReaderView."), and the reader's engine is a
 * plug-in the SDK downloads at run time. This plain reader shows a plain-text document (txt) as text and
 * refuses every other type, as the SDK's reader answers a type it has no plug-in for.
 */
public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args1, Object args2);
    }

    private final TextView text;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        text = new TextView(context);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);
        addView(scroll);
    }

    public static boolean isSupportExt(Context context, String ext) {
        return "txt".equalsIgnoreCase(ext);
    }

    public boolean preOpen(String ext, boolean showDownload) {
        return isSupportExt(getContext(), ext);
    }

    /** Shows the document named under "filePath". */
    public void openFile(Bundle bundle) {
        try {
            text.setText(new String(Files.readAllBytes(new File(bundle.getString("filePath")).toPath()),
                    StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            // an unreadable file leaves the page empty
        }
    }

    public void onSizeChanged(int width, int height) {
    }

    public void onStop() {
    }
}
