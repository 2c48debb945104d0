/*
 * Edit text that cleans the clipboard text before a paste and then lets the normal paste run.
 */
package com.zallavo.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClipboardEditText extends EditText {
    public ClipboardEditText(Context context) {
        super(context);
    }

    public ClipboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (!TextUtils.isEmpty(manager.getText())) {
                String text = manager.getText().toString();
                // Spaces are removed first, then hyphens, then the literal "+86". For example,
                // "+86 12-34" becomes "+8612-34", then "+861234", then "1234".
                if (text != null && text.contains(" ")) {
                    text = text.replace(" ", "");
                }
                if (text != null && text.contains("-")) {
                    text = text.replace("-", "");
                }
                if (text != null && text.contains("+86")) {
                    text = text.replace("+86", "");
                }
                // The cleaned text is written back to the system clipboard, so the paste inserts
                // it and later pastes elsewhere get the cleaned version too.
                manager.setText(text);
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
