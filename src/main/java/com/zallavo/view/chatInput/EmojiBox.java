/*
 * Attaches an emoji picker panel to a text field that is supplied from outside. Picked emoji are
 * inserted at the cursor, and the box toggles between the keyboard and the panel. Construction
 * inflates the layout and registers keyboard tracking. setInputContent must then be called to bind
 * the field, because until then onEmojiClick ignores clicks and no switcher is wired. The keyboard
 * watcher hides the whole box once neither the keyboard nor the panel is visible. The view's
 * context must be an Activity, since several calls cast it.
 */
package com.zallavo.view.chatInput;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.view.emoji.EmoticonPickerView;
import com.zallavo.view.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import app.activity.tracker.KeyboardVisibilityWatcher;
import app.emoji.EmojiSelectListener;
import app.core.ui.keyboard.util.PanelStateHelper;
import app.core.ui.keyboard.util.PanelSwitcher;

public class EmojiBox extends FrameLayout implements EmojiSelectListener {

    public EmoticonPickerView emoticonPicker;
    public ImageButton emojiButton;
    public KPSwitchFSPanelLinearLayout panelRoot;
    /**
     * Null until setInputContent runs; onEmojiClick checks it before making any edit.
     */
    public EditText inputEditText;

    public EmojiBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmojiBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EmojiBox(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Called from each constructor; the picker, button and panel fields are only valid after the
     * layout is inflated here.
     */
    public final void initView(Context context) {
        View.inflate(context, R.layout.kk_emoji_box, this);

        emoticonPicker = findViewById(R.id.emojiView);
        emojiButton = findViewById(R.id.bt_emji);
        panelRoot = findViewById(R.id.panel_root);
        emoticonPicker.setVisibility(VISIBLE);
        emoticonPicker.setWithSticker(true);
        PanelStateHelper.observe((Activity) getContext(), panelRoot, new PanelStateHelper.PanelStateListener() {
            @Override
            public void onPanelStateChanged(boolean isOpen) {
            }
        });
        // Keep the box shown while the keyboard or the emoji panel is visible
        KeyboardVisibilityWatcher.attach((Activity) getContext(), new KeyboardVisibilityWatcher.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChanged(int height, boolean isShow) {
                if (isShow) {
                    setVisibility(VISIBLE);
                } else {
                    // With the keyboard hidden, the box stays shown while the emoji panel is open,
                    // because the panel takes the keyboard's place.
                    if (panelRoot.getVisibility() != VISIBLE) {
                        setVisibility(GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onEmojiClick(String emojiName) {
        if (inputEditText == null) {
            return;
        }
        Editable mEditable = inputEditText.getText();
        // The picker's delete key arrives as the name "/DEL". It is replayed as a key-down and
        // key-up of KEYCODE_DEL, so the field removes text as a real backspace would.
        if (emojiName.equals("/DEL")) {
            inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        } else {
            int start = inputEditText.getSelectionStart();
            int end = inputEditText.getSelectionEnd();
            // Selection offsets are -1 when the field has no selection, so they are clamped to 0,
            // which inserts the emoji at the start.
            start = start < 0 ? 0 : start;
            end = end < 0 ? 0 : end;
            // min and max order a backwards selection: with start 5 and end 2 the text in [2,5) is
            // replaced, and with equal offsets the emoji name is simply inserted at the cursor.
            mEditable.replace(Math.min(start, end), Math.max(start, end), emojiName);
        }
    }

    @Override
    public void onStickerClick(String packageId, String stickerCode) {

    }

    /**
     * Skips a finishing activity and writes the window attributes only when the mode actually
     * changes.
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

    public void setInputContent(EditText editText) {
        this.inputEditText = editText;
        PanelSwitcher.bind(panelRoot, emojiButton, editText, new PanelSwitcher.FocusListener() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus) {
                // True means the panel takes over: the window stops resizing for the keyboard, the
                // field gives up focus, the button is marked selected and the picker reports
                // clicks to this box. False reverses each step.
                if (hasFocus) {
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    inputEditText.clearFocus();
                    emojiButton.setSelected(true);
                    emoticonPicker.show(EmojiBox.this);
                } else {
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    inputEditText.requestFocus();
                    emojiButton.setSelected(false);
                }
            }
        });
    }
}
