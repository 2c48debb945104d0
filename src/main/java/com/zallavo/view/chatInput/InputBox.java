/*
 * A self-contained chat input row: an owned text field, a send button that is enabled only while
 * the field holds text, and an emoji panel that swaps places with the keyboard. initView wires
 * everything at construction, so emoji clicks and the panel switcher work at once. Callers attach
 * the send action through setSendOnClickListener. They close the panel with hidePanel, which
 * resets the switcher and restores resize mode. The context must be an Activity, as the panel
 * helper and the soft-input calls cast it.
 */
package com.zallavo.view.chatInput;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.view.emoji.EmoticonPickerView;
import com.zallavo.view.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import app.emoji.EmojiSelectListener;
import app.core.ui.keyboard.util.PanelStateHelper;
import app.core.ui.keyboard.util.PanelSwitcher;

public class InputBox extends FrameLayout implements EmojiSelectListener {
    public EditText editText;
    public TextView sendButton;
    public EmoticonPickerView emoticonPicker;
    public ImageButton emojiButton;
    public KPSwitchFSPanelLinearLayout panelRoot;

    public InputBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public InputBox(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        View.inflate(context, R.layout.kk_widget_input_box, this);

        editText = findViewById(R.id.ed_comment_content);
        sendButton = findViewById(R.id.btn_send);
        emoticonPicker = findViewById(R.id.emojiView);
        emojiButton = findViewById(R.id.bt_emji);
        panelRoot = findViewById(R.id.panel_root);
        // Starts disabled because the field is empty on inflation; after that the watcher keeps
        // the button in step with the text.
        sendButton.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including emoji inserts and deletes from onEmojiClick:
                // any character enables sending, and an empty field disables it.
                if (s.length() != 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });
        emoticonPicker.setVisibility(VISIBLE);
        emoticonPicker.setWithSticker(true);
        PanelStateHelper.observe((Activity) getContext(), panelRoot, new PanelStateHelper.PanelStateListener() {
            @Override
            public void onPanelStateChanged(boolean isOpen) {
            }
        });
        PanelSwitcher.bind(panelRoot, emojiButton, editText, new PanelSwitcher.FocusListener() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus) {
                // True from the switcher means the panel takes over: ADJUST_NOTHING stops the
                // keyboard resize, the field drops focus, and the picker is shown with this view
                // as its listener. False restores ADJUST_RESIZE and gives focus back to the field.
                if (hasFocus) {
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    editText.clearFocus();
                    emojiButton.setSelected(true);
                    emoticonPicker.show(InputBox.this);
                } else {
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    editText.requestFocus();
                    emojiButton.setSelected(false);
                }
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Reports the panel container's own visibility, not whether the keyboard is up.
     */
    public boolean isPanelVisible() {
        return panelRoot.getVisibility() == VISIBLE;
    }

    @Override
    public void onEmojiClick(String emojiName) {
        Editable mEditable = editText.getText();
        // The "/DEL" name from the picker is turned into a full backspace press, so deletion
        // follows the field's own key handling.
        if (emojiName.equals("/DEL")) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        } else {
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            // Offsets of -1 (no selection) become 0, and min and max fix a reversed selection:
            // start 4 and end 1 replace the characters at 1, 2 and 3 with the emoji name.
            start = start < 0 ? 0 : start;
            end = end < 0 ? 0 : end;
            mEditable.replace(Math.min(start, end), Math.max(start, end), emojiName);
        }
    }

    @Override
    public void onStickerClick(String packageId, String stickerCode) {

    }

    /**
     * Deselects the emoji button and lets PanelSwitcher reset the panel. It then restores
     * ADJUST_RESIZE so the window resizes for the keyboard again.
     */
    public void hidePanel() {
        emojiButton.setSelected(false);
        PanelSwitcher.reset(panelRoot);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setSendOnClickListener(OnClickListener onClickListener) {
        sendButton.setOnClickListener(onClickListener);
    }

    /**
     * No-op for a finishing activity or an unchanged mode; otherwise the attributes are written
     * back so the new mode takes effect.
     */
    public void setSoftInputMode(int mode) {
        Activity activity = (Activity) getContext();
        if (activity.isFinishing()) {
            return;
        }
        WindowManager.LayoutParams layP = activity.getWindow().getAttributes();
        if (layP.softInputMode != mode) {
            layP.softInputMode = mode;
            activity.getWindow().setAttributes(layP);
        }
    }
}
