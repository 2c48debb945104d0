package com.zallavo.view.chatInput;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.ccim.R;
import com.zallavo.view.actionpager.ActionsPagerView;
import com.zallavo.view.bottomPhotoView.InputPhotosView;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;
import com.zallavo.view.chatInput.model.AtUser;
import com.zallavo.view.chatInput.model.ReferenceInfo;
import com.zallavo.view.emoji.EmoticonPickerView;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.common.PreferenceUtils;
import app.common.WplNoticeHelper;
import app.common.AuthLogger;
import app.common.density.DensityUtil;
import app.hash.TransIdGenerator;
import app.chat.plus.ActionListener;
import app.chat.plus.item.ActionItem2;
import app.chat.voicerecord.KeyboardDetector;
import app.chat.voicerecord.RecordState;
import app.chat.voicerecord.RecordListener;
import app.emoji.EmojiSelectListener;
import app.emoji.StickerText;
import app.photo.select.PhotoSelectCallback;
import app.photopicker.PhotoAlbumLoader;
import app.picker.mode.PickerViewType;
import app.image2.RecentPicPopup;
import app.kit.ui.layout.JsonUtil;
import app.dialog2.DialogUtils;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Serves as the TextWatcher for its own field (typing signal and delete-key enable), as click
 * listener for every toolbar button, as emoji listener for the picker it builds on demand, and as
 * action listener for the actions pager.
 */
public class ChatInput extends RelativeLayout implements TextWatcher, View.OnClickListener, EmojiSelectListener, ActionListener {
    /**
     * VIDEO has no panel of its own in enterMode or leaveMode. NONE means no panel and no text
     * focus; only hideCurrentPanel sets it.
     */
    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, VIDEO, NONE, PHOTO
    }

    public ImageButton addButton;
    public ImageButton atButton;
    public TextView sendButton;
    public ImageButton voiceButton;
    public ImageButton emoticonButton;
    public InputPhotosView photosView;
    public ImageButton photoButton;
    public LinearLayout morePanel;
    public TextView referenceText;
    public View space;
    public View rootLayout;
    public View voiceBadge;
    public EditText inputField;
    public View inputController;
    public View referenceLayout;
    public LinearLayout bottomPager;
    public LinearLayout emoticonPanel;
    public ActionsPagerView actionsPager;
    public View audioPanel;
    public ImageView audioRecordView;
    public View layoutInput;

    /**
     * Starts as TEXT. switchMode does nothing when asked for the mode already held here.
     */
    public InputMode inputMode = InputMode.TEXT;
    /**
     * A new dialog is built on each successful startVoiceInput; the record view's touch handler
     * checks this reference.
     */
    public VoiceInputDialog voiceDialog;

    /**
     * Stays null until attachPanelHelper runs.
     */
    public KeyboardDetector panelHelper;
    public InputEventListener inputListener;

    public String voiceRootPath;
    /**
     * The same list object is handed to onSend and then cleared right after, so a listener that
     * keeps the mentions must copy them.
     */
    public final List<AtUser> atUsers = new ArrayList<>();
    public ReferenceInfo referenceInfo;
    /**
     * Recomputed on every change by onTextChanged below.
     */
    public boolean hasText;
    public AtListener atListener;
    public EditChangedListener editChangedListener;
    public EmoticonPickerView emoticonPicker;
    /**
     * Set once the emoticon picker has been built, so enterMode builds it only on the first
     * EMOTICON entry.
     */
    public boolean emoticonPanelLoaded;

    /**
     * The layout is inflated into this view before initViews looks up children. atListener is
     * still null here, so the at button starts out GONE.
     */
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        initViews();
    }

    public final void removeInvalidAtUsers(String content) {
        // 检查atUsers中的用户名是否在content中存在
        if (atUsers.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(content) || !content.contains("@")) {
            atUsers.clear();
        } else {
            Set<String> names = parseAtNames(content);
            Iterator<AtUser> iterator = atUsers.iterator();
            while (iterator.hasNext()) {
                String name = iterator.next().getName();
                if (!names.contains(name)) {
                    iterator.remove();
                }
            }
        }
    }

    public final Set<String> parseAtNames(String content){
        String[] arr = content.split("@");
        Set<String> names = new HashSet<>();
        try{
            for(String s : arr){
                if(TextUtils.isEmpty(s)){
                    continue;
                }
                String tmp = s.trim();
                if(!TextUtils.isEmpty(tmp)){
                    // A piece without the marker is kept whole; typed text "@ann hello" yields
                    // "ann hello", which matches no tracked user.
                    if(tmp.contains("\u2004")){
                        String[] split = tmp.split("\u2004");
                        tmp = split[0].trim();
                        if(tmp.endsWith("\u2004")){
                            tmp = tmp.replace("\u2004", "");
                        }
                    }
                    if(!TextUtils.isEmpty(tmp)){
                        names.add(tmp);
                    }
                }
            }
        }catch (Exception ignored){}
        return names;
    }

    /**
     * convert @users to content
     */
    public String buildAtText(List<AtUser> users) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = users.size(); i < size; i++) {
            if (i != 0) {
                sb.append("@");
            }
            AtUser atUser = users.get(i);
            sb.append(atUser.getName()).append("\u2004");
        }
        return sb.toString();
    }

    /**
     * Returns the first tracked user with that exact name, or null. With duplicate names, only the
     * earliest entry is ever found.
     */
    public final AtUser findAtUser(String name) {
        for (AtUser user : atUsers) {
            if (TextUtils.equals(user.getName(), name)) {
                return user;
            }
        }
        return null;
    }

    /**
     * attach 面板滑动delegate
     */
    public void attachPanelHelper(View content) {
        // The view's context must be an Activity, or this cast throws.
        KeyboardDetector detector = KeyboardDetector.attach((Activity) getContext());
        detector.setContentView(content);
        detector.setEditText(inputField);
        // bottomPager is the container the detector shows and hides as the shared panel area.
        detector.setPanelView(bottomPager);
        this.panelHelper = detector;
    }

    public final void initViews() {
        addButton = (ImageButton) findViewById(R.id.btn_add);
        atButton = (ImageButton) findViewById(R.id.btn_at);
        // Shown only while an at listener exists. During construction none is set yet, and
        // setAtEventListener updates this later.
        this.atButton.setVisibility(hasAtListenerSet() ? VISIBLE : GONE);
        this.atButton.setOnClickListener(this);

        addButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        voiceButton = (ImageButton) findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);

        emoticonButton = (ImageButton) findViewById(R.id.btnEmoticon);
        emoticonButton.setOnClickListener(this);

        photoButton = (ImageButton) findViewById(R.id.btn_photo);
        photoButton.setOnClickListener(this);

        morePanel = (LinearLayout) findViewById(R.id.morePanel);
        referenceText = findViewById(R.id.tv_reference);
        space = findViewById(R.id.space);
        rootLayout = findViewById(R.id.ll_root);
        voiceBadge = findViewById(R.id.img_voice_badge);
        inputField = (EditText) findViewById(R.id.input);
        inputController = findViewById(R.id.ll_input_controller);
        referenceLayout = findViewById(R.id.ll_reference);

        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputField.addTextChangedListener(this);

        // Tapping the field while a panel is open returns to TEXT mode. Returning false lets the
        // EditText still place the cursor and take focus.
        inputField.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 输入面板是显示的，需要隐藏，修改输入状态
                    if (panelHelper.isPanelShown()) {
                        switchMode(InputMode.TEXT);
                    }
                }
                return false;
            }
        });

        // Seeds hasText from any text already present in the inflated field.
        hasText = inputField.getText().length() == 0 ? false : true;

        emoticonPanel = (LinearLayout) findViewById(R.id.emoticonPanel);

        inputField.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    int action = event.getAction();
                    if (action == KeyEvent.ACTION_DOWN) {
                        // 一次性操作，如果确实删除的是@标识，则整个@名字删除，否则不进行任何特殊处理
                        inputField.removeTextChangedListener(textWatcher);
                        String currentText = inputField.getText().toString();
                        // Backspace on an empty field removes the quoted reference instead.
                        if (TextUtils.isEmpty(currentText)) {
                            clearReference();
                            return false;
                        }
                        int selectionStart = inputField.getSelectionStart();
                        // With the cursor at 0 there is no character to inspect, so normal
                        // handling applies.
                        if (selectionStart == 0) {
                            return false;
                        }
                        String str = currentText.substring(selectionStart - 1, selectionStart);
                        if (TextUtils.equals(str, "\u2004")) {
                            int identityStart = currentText.lastIndexOf("@", selectionStart - 1);
                            if (identityStart == -1) {
                                return false;
                            }
                            String identityName = currentText.substring(identityStart + 1, selectionStart - 1);
                            AtUser atUser = findAtUser(identityName);
                            if (atUser == null) {
                                return false;
                            }
                            String beforeIdentity = currentText.substring(0, identityStart);
                            String afterIdentity = "";
                            // At the end of the text there is nothing after the mention, so the
                            // tail stays empty.
                            if (selectionStart < currentText.length()) {
                                afterIdentity = currentText.substring(identityStart + 1 + identityName.length() + 1);
                            }
                            inputField.setText(beforeIdentity + afterIdentity);
                            CharSequence text = inputField.getText();
                            // Editable text from an EditText is Spannable, so the cursor is put
                            // back where the mention began.
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, beforeIdentity.length());
                            }
                            atUsers.remove(atUser);
                            // Consuming the event stops the EditText from also deleting a
                            // character.
                            return true;
                        }
                    } else if (action == KeyEvent.ACTION_UP) {
                        // The watcher was detached during the edit, so the send button state and
                        // change listener are refreshed here by hand.
                        inputField.addTextChangedListener(textWatcher);
                        sendButton.setEnabled(!TextUtils.isEmpty(inputField.getText().toString().trim()));
                        if (editChangedListener != null) {
                            editChangedListener.onInputChanged();
                        }
                    }
                }
                // Returning false lets the EditText perform its ordinary delete.
                return false; // false to leave system to handle change
            }
        });

        // This watcher runs in addition to the view itself, which was attached above. The view
        // tracks hasText and typing; this one handles stickers, length trimming, the send button
        // and '@' detection.
        inputField.addTextChangedListener(textWatcher);

        actionsPager = (ActionsPagerView) findViewById(R.id.actions_page);

        audioPanel = findViewById(R.id.audioBottomPanel);
        audioRecordView = (ImageView) findViewById(R.id.img_audio_record);

        layoutInput = findViewById(R.id.layout_input);

        // On release, a visible voice dialog is told to start recording. Every event then goes to
        // the gesture detector, whose onDown returns true so the rest of the gesture keeps
        // arriving.
        audioRecordView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (voiceDialog != null && !voiceDialog.isHidden()) {
                        voiceDialog.startRecording();
                    }
                }

                return gestureDetector.onTouchEvent(event);
            }
        });

        photosView = (InputPhotosView) findViewById(R.id.input_photo_view);

        bottomPager = (LinearLayout) findViewById(R.id.ll_bottom_pager);

        findViewById(R.id.img_reference_delete).setOnClickListener(this);

        // Starts without focus so the keyboard is not raised when the view appears.
        inputField.clearFocus();
    }

    public final boolean hasAtListenerSet() {
        return atListener != null;
    }

    /**
     * Freezing disables every toolbar control, hides send, picks a single-chat or group hint,
     * erases typed text and hides the panels. inputMode is not changed. Unfreezing restores the
     * normal hint and background only; the panels stay hidden until the next mode switch.
     */
    public void setFrozen(boolean freezed, boolean single) {

        emoticonButton.setEnabled(freezed ? false : true);
        emoticonButton.setSelected(false);
        atButton.setEnabled(freezed ? false : true);
        atButton.setSelected(false);
        voiceButton.setEnabled(freezed ? false : true);
        voiceButton.setSelected(false);
        photoButton.setEnabled(freezed ? false : true);
        photoButton.setSelected(false);
        addButton.setEnabled(freezed ? false : true);
        addButton.setSelected(false);
        inputField.setEnabled(freezed ? false : true);
        sendButton.setVisibility(freezed ? GONE : VISIBLE);

        if (freezed) {
            inputField.setBackground(getResources().getDrawable(R.drawable.chat_input_mute_bg));
            if (single) {
                inputField.setHint(getResources().getString(R.string.kk_single_chatinput_freezed));
            } else {
                inputField.setHint(getResources().getString(R.string.kk_group_chatinput_freezed));
            }
            inputField.setHintTextColor(getResources().getColor(R.color.text_normal));
            inputField.setText("");
            morePanel.setVisibility(GONE);
            audioPanel.setVisibility(GONE);
            bottomPager.setVisibility(GONE);
        } else {
            inputField.setHint("");
            inputField.setBackground(getResources().getDrawable(R.drawable.chat_input_bg));
        }
    }

    /**
     * Same switch as setFrozen, with a single mute hint. Turning it on also runs the watchers
     * through setText("").
     */
    public void setChatInputMuteState(boolean muted) {

        emoticonButton.setEnabled(muted ? false : true);
        emoticonButton.setSelected(false);
        atButton.setEnabled(muted ? false : true);
        atButton.setSelected(false);
        voiceButton.setEnabled(muted ? false : true);
        voiceButton.setSelected(false);
        photoButton.setEnabled(muted ? false : true);
        photoButton.setSelected(false);
        addButton.setEnabled(muted ? false : true);
        addButton.setSelected(false);
        inputField.setEnabled(muted ? false : true);
        sendButton.setVisibility(muted ? GONE : VISIBLE);

        if (muted) {
            inputField.setBackground(getResources().getDrawable(R.drawable.chat_input_mute_bg));
            inputField.setHint(getResources().getString(R.string.kk_group_chatinput_mute));
            inputField.setHintTextColor(getResources().getColor(R.color.text_normal));
            inputField.setText("");
            morePanel.setVisibility(GONE);
            audioPanel.setVisibility(GONE);
            bottomPager.setVisibility(GONE);
        } else {
            inputField.setHint("");
            inputField.setBackground(getResources().getDrawable(R.drawable.chat_input_bg));
        }
    }

    /**
     * Read by updatePanelBackground and passed to each new VoiceInputDialog.
     */
    public boolean protectedMode;

    /**
     * Swaps every control's drawable between the protected set and the normal set, and forwards
     * the flag and user id to the photo panel.
     */
    public void setProtection(boolean protection, String userId) {
        this.protectedMode = protection;

        photosView.setProtection(protection, userId);

        if (protection) {
            sendButton.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.input_btn_send_bg_protection));
            emoticonButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_face_input_protection));
            voiceButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_voice_input_protection));
            photoButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_input_photo_protection));
            addButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_add_input_protection));
            audioRecordView.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_speak_selector_protection));
            layoutInput.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_bg_badge_bg_protected));
        } else {
            sendButton.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.input_btn_send_bg));
            emoticonButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_face_input));
            voiceButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_voice_input));
            photoButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_input_photo));
            addButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_add_input));
            audioRecordView.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_speak_selector));
            layoutInput.setBackground(ContextCompat.getDrawable(this.getContext(), R.color.transparent));
        }
    }

    @Override
    public void onClick(View v) {
        // The context must be an Activity for this cast.
        final Activity ctx = (Activity) getContext();
        int viewId = v.getId();

        // Mentions are pruned only when an at listener exists; otherwise every tracked user is
        // sent. inputListener must be set before send is tapped.
        if (viewId == R.id.btn_send) {
            final String content = getText().toString();
            if (hasAtListenerSet()) {
                removeInvalidAtUsers(content);
            }
            inputListener.onSend(content, atUsers, referenceInfo);
            atUsers.clear();
            clearReference();
        }

        if (viewId == R.id.btn_add) {
            // Each panel button works as a toggle: pressing the button of the active mode returns
            // to TEXT.
            switchMode(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
        }

        if (viewId == R.id.btn_at) {
            // The button is visible only while atListener is set, so it is not null here. true
            // tells the listener the request came from the button.
            this.atListener.onAtRequested(true);
            return;
        }

        if (viewId == R.id.img_reference_delete) {
            clearReference();
            return;
        }

        if (viewId == R.id.btn_voice) {
            if (inputMode == InputMode.VOICE) {
                switchMode(InputMode.TEXT);
            } else if (ctx != null) {
                switchMode(InputMode.VOICE);
            }
        }

        if (viewId == R.id.btnEmoticon) {
            if (inputMode == InputMode.EMOTICON) {
                switchMode(InputMode.TEXT);
            } else {
                switchMode(InputMode.EMOTICON);
            }
        }

        if (viewId == R.id.btn_photo) {
            if (inputMode == InputMode.PHOTO) {
                switchMode(InputMode.TEXT);
            } else {
                switchMode(InputMode.PHOTO);
            }
        }
    }

    /**
     * Clears both the stored quote and its bar, including the spacer shown with it.
     */
    public final void clearReference() {
        referenceInfo = null;
        referenceText.setText("");
        referenceLayout.setVisibility(GONE);
        space.setVisibility(GONE);
    }

    /**
     * The listener hears about the old mode before its UI is torn down. Only that mode's own panel
     * and button are reset; the shared bottom pager is left to panelHelper. NONE and VIDEO need no
     * teardown.
     */
    public final void leaveMode() {
        if (inputListener != null) {
            inputListener.onModeLeft(inputMode);
        }
        switch (inputMode) {
            case TEXT:
                inputField.clearFocus();
                break;
            case PHOTO:
                photoButton.setSelected(false);
                photosView.hide();
                break;
            case MORE:
                addButton.setSelected(false);
                morePanel.setVisibility(GONE);
                break;
            case VOICE:
                voiceButton.setVisibility(VISIBLE);
                voiceButton.setSelected(false);
                audioPanel.setVisibility(GONE);
                break;
            case EMOTICON:
                emoticonButton.setSelected(false);
                emoticonPanel.setVisibility(GONE);
                break;
        }
    }

    /**
     * Only reveals the quote bar; setReferenceInfo fills its text first.
     */
    public final void showReference() {
        referenceLayout.setVisibility(VISIBLE);
        space.setVisibility(VISIBLE);
    }

    /**
     * Field initializers run right after super(), so getContext() is already available. The
     * detector therefore exists before initViews attaches it to the record view.
     */
    public GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            AuthLogger.debugRaw("-->> onDown " + System.currentTimeMillis());
            // Returning true on down is what lets long-press and tap callbacks follow.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            AuthLogger.debugRaw("-->> onLongPress " + System.currentTimeMillis());
            // Holding starts a press-to-record dialog; a tap starts one that stops on a second
            // click.
            startVoiceInput(false);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            AuthLogger.debugRaw("-->> onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            startVoiceInput(true);
            AuthLogger.debugRaw("-->> onSingleTapUp");
            return true;
        }
    });

    /**
     * From API 23 on, a missing storage grant triggers a request with code 100 and returns false,
     * so the caller stops. The result goes to the activity's permission callback. Below 23 this
     * always returns true.
     */
    public final boolean checkStoragePermission(Activity activity) {
        if (needsStoragePermission() && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return false;
        } else {
            return true;
        }
    }

    public final boolean needsStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Only works in a FragmentActivity; any other context does nothing. Without the record grant
     * it requests permission and returns without a dialog. When the grant arrives, it restarts
     * with clickToStop true, so a long press that needed a permission ends up in tap-to-stop mode.
     */
    public final void startVoiceInput(final boolean clickToStop) {
        if (getContext() instanceof FragmentActivity) {
            final FragmentActivity activity = ((FragmentActivity) getContext());
            int selfPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                RxPermissions requester = new RxPermissions(activity);
                requester.requestEach(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                // requestEach emits one result per permission; only the record
                                // permission decides what happens.
                                if (!Manifest.permission.RECORD_AUDIO.equals(permission.name)) {
                                    return;
                                }
                                if (permission.granted) {
                                    startVoiceInput(true);
                                } else {
                                    // A denial with no rationale to show means the system will not
                                    // ask again, so the user is offered the app's settings page
                                    // instead.
                                    if (!permission.shouldShowRequestPermissionRationale) {
                                        String message = activity.getString(R.string.record_permissions_text);
                                        String title = activity.getString(R.string.kk_permission_setting);

                                        DialogUtils.showHighlightedDialog(activity, title, message, activity.getString(R.string.cancel), activity.getString(R.string.kk_goto_setting), null, new DialogUtils.ClickCallback() {
                                            @Override
                                            public void onClick(DialogInterface dialog) {
                                                dialog.dismiss();
                                                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                                intent.setData(uri);
                                                activity.startActivityForResult(intent, 100);
                                            }
                                        }, true, false).show();
                                    }
                                }
                            }
                        });
                return;
            }


            // Each start builds a fresh dialog with the current protection look and storage root.
            voiceDialog = new VoiceInputDialog(this.protectedMode);
            voiceDialog.setClickToStop(clickToStop);
            voiceDialog.setVoiceRootPath(voiceRootPath);
            // Recording state and finished files are forwarded to inputListener when one is set.
            voiceDialog.setCallback(new RecordListener() {
                @Override
                public void onStateChanged(RecordState state) {
                    if (inputListener != null)
                        inputListener.onVoiceResult(state);
                }

                @Override
                public void onRecordFinished(String filePath, String fileName, long duration) {
                    if (inputListener != null)
                        inputListener.onVoiceSent(filePath, fileName, duration);

                }
            });
            voiceDialog.show(activity.getSupportFragmentManager(), "voiceInputDialog");
        }

    }

    public void setAtEventListener(AtListener listener) {
        atListener = listener;
        this.atButton.setVisibility(hasAtListenerSet() ? VISIBLE : GONE);
    }

    public void setEditChangedListener(EditChangedListener listener) {
        this.editChangedListener = listener;
    }

    public void setInputEventListener(InputEventListener listener) {
        this.inputListener = listener;
    }

    /**
     * Built on first use, with stickers enabled and this view as its listener. It is skipped if
     * the layout has no emoticon panel.
     */
    public final void initEmoticonPicker() {
        if (this.emoticonPanel == null) return;

        emoticonPicker = new EmoticonPickerView(getContext());
        emoticonPicker.setWithSticker(true);
        emoticonPicker.setEmojiSelectListener(this);
        emoticonPanel.addView(emoticonPicker);

        emoticonPanelLoaded = true;
    }

    @Override
    public void onEmojiClick(String emoticonCode) {
        Editable text = this.inputField.getText();
        // "/DEL" sends a down/up backspace pair through the field. This goes through the key
        // listener above, so a mention is deleted whole and the watcher is detached and
        // re-attached.
        if (emoticonCode.equals("/DEL")) {
            this.inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            this.inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        } else {

            int start = this.inputField.getSelectionStart();
            int end = this.inputField.getSelectionEnd();
            // Negative offsets are clamped to 0. The range between them is then replaced by
            // the emoticon code.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            // A reversed selection such as start 7, end 3 still replaces [3, 7).
            text.replace(Math.min(start, end), Math.max(start, end), emoticonCode);
        }
    }

    @Override
    public void onStickerClick(String stickerCode, String originURL) {

    }

    /**
     * Shows the panel for the mode and marks its button selected. MORE also triggers the
     * recent-photo check, and EMOTICON builds the picker on first entry. Backgrounds are restyled
     * for every mode, including TEXT.
     */
    public final void enterMode(InputMode mode) {
        switch (mode) {
            case PHOTO: {
                photoButton.setSelected(true);
                photosView.show();
                break;
            }
            case MORE: {
                addButton.setSelected(true);
                morePanel.setVisibility(VISIBLE);
                checkRecentPhoto();

                break;
            }
            case VOICE: {
                voiceButton.setSelected(true);
                audioPanel.setVisibility(VISIBLE);
                break;
            }
            case EMOTICON: {
                if (!emoticonPanelLoaded) {
                    initEmoticonPicker();
                }
                emoticonButton.setSelected(true);
                emoticonPanel.setVisibility(VISIBLE);
            }
        }

        updatePanelBackground(mode);
    }

    /**
     * Marks only the button. It runs before the panel is toggled so the button state is visible
     * first; enterMode selects it again.
     */
    public final void selectModeButton(InputMode targetMode) {
        switch (targetMode) {
            case PHOTO: {
                photoButton.setSelected(true);
                break;
            }
            case MORE: {
                addButton.setSelected(true);
                break;
            }
            case VOICE: {
                voiceButton.setSelected(true);
                break;
            }
            case EMOTICON: {
                emoticonButton.setSelected(true);
                break;
            }
        }
    }

    /**
     * Public entry point that discards whether the switch happened.
     */
    public void setInputMode(InputMode targetMode) {
        switchMode(targetMode);
    }

    /**
     * Returns false when already in the target mode or when the listener vetoes it. The order is
     * fixed: leaveMode must run while inputMode still holds the old mode. Going from EMOTICON to
     * PHOTO, for example, hides the emoticon panel, leaves the shared panel open and shows the
     * photos view. Switching to TEXT closes the shared panel if it is open.
     */
    public final boolean switchMode(InputMode targetMode) {
        if (targetMode == this.inputMode) {
            return false;
        }
        if (inputListener != null && !inputListener.canSwitchMode(targetMode)) {
            return false;
        }
        leaveMode();
        this.inputMode = targetMode;
        if (targetMode == InputMode.TEXT) {
            if (panelHelper.isPanelShown()) {
                panelHelper.togglePanel(null);
            }
        } else {
            selectModeButton(targetMode);
            if (!panelHelper.isPanelShown()) {
                panelHelper.togglePanel(null);
            }
            enterMode(inputMode);
        }
        return true;
    }

    /**
     * Closes whatever is open without consulting canSwitchMode or calling onModeLeft. Panel modes
     * hide their panel and the bottom pager directly; TEXT and NONE drop focus and the keyboard.
     * Ends in NONE with the window set back to adjust-resize.
     */
    public void hideCurrentPanel() {
        if (getVisibility() == GONE) {
            return;
        }
        switch (inputMode) {
            case TEXT:
            case NONE:
                if (inputField.hasFocus()) {
                    inputField.clearFocus();
                    WplNoticeHelper.hideKeyboard(getContext(), inputField);
                }
                break;
            case PHOTO: {
                photosView.hide();
                photoButton.setSelected(false);
                bottomPager.setVisibility(GONE);
                break;
            }
            case MORE: {
                morePanel.setVisibility(GONE);
                addButton.setSelected(false);
                bottomPager.setVisibility(GONE);

                break;
            }
            case VOICE: {
                voiceButton.setVisibility(VISIBLE);
                voiceButton.setSelected(false);
                audioPanel.setVisibility(GONE);
                bottomPager.setVisibility(GONE);

                break;
            }
            case EMOTICON: {
                emoticonPanel.setVisibility(GONE);
                bottomPager.setVisibility(GONE);
                emoticonButton.setSelected(false);
                break;
            }
        }
        this.inputMode = InputMode.NONE;
        if (panelHelper != null) {
            panelHelper.applySoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        updatePanelBackground(inputMode);
    }

    /**
     * The root background and voice badge are reset on every call. Without protection only the
     * input area is made transparent. With protection each mode picks which container carries the
     * protected background, and the voice badge appears only in VOICE.
     */
    public final void updatePanelBackground(InputMode mode) {
        rootLayout.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.chat_input_panel_bg2));
        voiceBadge.setVisibility(GONE);
        if (!protectedMode) {
            layoutInput.setBackground(ContextCompat.getDrawable(this.getContext(), R.color.transparent));
            return;
        }
        switch (mode) {
            case NONE:
            case VIDEO:
            case TEXT:
            case EMOTICON:
            case MORE: {
                inputController.setBackground(ContextCompat.getDrawable(this.getContext(), R.color.transparent));
                layoutInput.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_bg_badge_bg_protected));
                break;
            }
            case PHOTO: {
                layoutInput.setBackground(ContextCompat.getDrawable(this.getContext(), R.color.transparent));
                inputController.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_bg_badge_bg_top_protected));
                break;
            }
            case VOICE: {
                layoutInput.setBackground(ContextCompat.getDrawable(this.getContext(), R.color.transparent));
                inputController.setBackground(ContextCompat.getDrawable(this.getContext(), R.color.transparent));
                rootLayout.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_bg_badge_bg_top_protected));
                voiceBadge.setVisibility(VISIBLE);
                break;
            }

        }
    }

    /**
     * Returns true when it closed a panel (VIDEO counts), meaning the back press was used up.
     * Returns false in NONE or TEXT.
     */
    public boolean handleBackPressed() {
        if (inputMode == InputMode.NONE || inputMode == InputMode.TEXT) {
            return false;
        }
        hideCurrentPanel();
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // inputListener must be set before any non-empty text reaches the field, since onTyping is
        // called without a null check.
        hasText = s != null && s.length() > 0;
        if (hasText) {
            inputListener.onTyping();
        }
        if (emoticonPicker != null) {
            // The picker's delete key is enabled only while there is text.
            emoticonPicker.setDeleteEnable(hasText);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * onTextChanged records where text was inserted, and afterTextChanged uses that range to
     * render stickers only in the new part.
     */
    public final TextWatcher textWatcher = new TextWatcher() {

        public int start;
        public int count;

        @Override
        public void afterTextChanged(Editable editable) {

            // Stickers are scaled to the field's current text size.
            StickerText.applyStickersToEditable(getContext(), editable, start, count, StickerText.scaleForText(inputField.getTextSize()));
            int selection = inputField.getSelectionEnd();

            // Detached while trimming so clear and append do not call back into this watcher.
            inputField.removeTextChangedListener(this);
            String s = editable.toString();

            TransIdGenerator.Result result = TransIdGenerator.check(s, 10000);
            // When the check reports 10000 or more and a cut index above 1, the text is cut at
            // that index and the cursor is moved there. A cut index of 0 or 1 leaves the text
            // untouched.
            if (result.length >= 10000) {
                if (result.cutIndex > 1) {
                    String cutString = s.substring(0, result.cutIndex);
                    editable.clear();
                    editable.append(cutString);
                    selection = result.cutIndex;
                }
            }
            // Restores the cursor, which would otherwise move after clear and append.
            inputField.setSelection(selection);

            inputField.addTextChangedListener(this);

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            sendButton.setEnabled(!TextUtils.isEmpty(charSequence.toString().trim()));

            if (editChangedListener != null) {
                editChangedListener.onInputChanged();
            }

            this.start = start;
            this.count = count;

            if (count > 1) {
                return;
            }

            if (!hasAtListenerSet()) {
                return;
            }

            // Emptying the field drops every tracked mention.
            if (TextUtils.isEmpty(charSequence)) {
                atUsers.clear();
            }

            // 检测@事件
            String str = charSequence.toString();
            int index = inputField.getSelectionStart();
            String lastChar = "";
            if (index >= 1) {
                lastChar = str.substring(index - 1, index);
            }
            boolean isAtAction = false;
            // An '@' just typed counts at the very start, or after any character outside digits,
            // '&' and lowercase letters. "hi @" (cursor 4, previous ' ') triggers the request;
            // "a1@" does not; "A@" does, since uppercase is outside the class.
            if (index == 1) {
                if (TextUtils.equals(lastChar, "@")) {
                    isAtAction = true;
                }
            } else if (TextUtils.equals(lastChar, "@") && index >= 2) {
                String beforeLastChar = str.substring(index - 2, index - 1);
                if (!beforeLastChar.matches("[0-9&a-z]")) {
                    isAtAction = true;
                }
            }
            if (isAtAction) {
                // false tells the listener the request came from typing, not from the button.
                atListener.onAtRequested(false);
            }
        }

    };

    public List<AtUser> getAtUser() {
        // Returns the live list, not a copy.
        return this.atUsers;
    }

    public void addAtUsers(List<AtUser> users, boolean needAt, boolean hasAt) {
        if (users == null || users.isEmpty()) {
            return;
        }

        this.atUsers.addAll(users);

        if (hasAt) {
            int index = this.inputField.getSelectionStart();
            Editable inputText = this.inputField.getText();
            String result = buildAtText(users);

            if (needAt) {
                result = "@" + result;
            }

            inputText.insert(index, result);
        }

    }

    /**
     * The chat's message lock: when on, the input takes the protection look and the photo panel
     * sends with the lock password; off clears the password.
     */
    public void setLockState(boolean locked, String lockPwd) {
        setProtection(locked, locked ? lockPwd : "");
    }

    public void setVoiceRootPath(String rootPath) {
        this.voiceRootPath = rootPath;
    }

    public void setText(String text) {
        inputField.setText(text);
    }

    public Editable getText() {
        return inputField.getText();
    }

    ///////////////////////////////////////////////////////////////////////////
    // actions
    ///////////////////////////////////////////////////////////////////////////

    public void setPagerActions(List<ActionItem2> inputActions) {
        // This view is registered as the pager's listener, so taps arrive in onAction.
        this.actionsPager.setActions(inputActions, this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // photo related
    ///////////////////////////////////////////////////////////////////////////
    public void setPhotoSelectCmt(PhotoSelectCallback cmt) {
        photosView.setPhotoSelectCmt(cmt);
    }

    public PhotoSelectCallback getPhotoSelectCmd() {
        return photosView.getPhotoSelectCmt();
    }

    public void reloadPhotos() {
        // Reloads the photo panel's content from its adapter.
        photosView.syncFromAdapter();
    }

    public void updatePhotoSelection(boolean originalSelected) {
        if (photosView != null)
            photosView.setOriginalChecked(originalSelected);
    }

    public void setSelectedPhotos(ArrayList<PhotoInfo> selectPhotos) {
        if (this.photosView != null) {
            this.photosView.restoreSelection(selectPhotos);
        }
    }

    /**
     * A null argument stores null but leaves the quote bar as it is; clearReference is what hides
     * it.
     */
    public void setReferenceInfo(ReferenceInfo referenceInfo) {
        this.referenceInfo = referenceInfo;
        if (referenceInfo != null) {
            referenceText.setText(referenceInfo.getText());
            // Sticker codes in the quoted text are rendered at the quote's own text size.
            StickerText.applyStickers(this.getContext(), referenceText, referenceInfo.getText(), (int) referenceText.getTextSize(),
                    0);
            showReference();
        }
    }

    public ReferenceInfo getReferenceInfo() {
        return referenceInfo;
    }

    public void setReferenceClickListener(ReferenceClickListener listener) {

    }

    //edittext
    public EditText getEditView() {
        return inputField;
    }

    /**
     * One check per arming: the flag is cleared here and set again only by resumeRecentCheck. The
     * application context is what the loader gets.
     */
    public void checkRecentPhoto() {
        if (!this.recentPopReady) {
            return;
        }
        this.recentPopReady = false;
        RecentPhotoTask recentPhotoTask = new RecentPhotoTask();
        recentPhotoTask.execute(getContext().getApplicationContext());
    }

    /**
     * Re-arms the recent-photo check and adds the captured photo to the photo panel.
     */
    public void resumeRecentCheck() {
        this.recentPopReady = true;
        photosView.addCapturedPhoto();
    }

    public boolean recentPopReady = true;

    /**
     * Loads the newest photo in the background. The popup appears only if the photo is newer than
     * the last one shown and was created less than 50 * 1000 before the task started, measured in
     * System.currentTimeMillis units. For example, a start of 1,000,000 and a creation time of
     * 960,000 gives 40,000, so the popup is shown. The stored time keeps the same photo from
     * showing twice.
     */
    public class RecentPhotoTask extends AsyncTask<Context, Void, PhotoInfo> {

        public long lastPopTime;
        public long startTime;

        @Override
        public PhotoInfo doInBackground(Context... params) {
            // The default of 0 lets the first photo pass on recency alone.
            lastPopTime = PreferenceUtils.getToolPreference("recentImagePopTime", 0L).longValue();
            startTime = System.currentTimeMillis();
            Context ctx = params[0];
            PhotoInfo photo = PhotoAlbumLoader.getInstance().loadLatestPhoto(ctx);
            return photo;
        }

        @Override
        public void onPostExecute(PhotoInfo photoInfo) {
            super.onPostExecute(photoInfo);
            if (photoInfo == null) {
                return;
            }
            final PhotoInfo photo = photoInfo;
            if (photo.getCreateTime() > lastPopTime && (startTime - photo.getCreateTime()) < 50 * 1000) {
                PreferenceUtils.putToolPreference("recentImagePopTime", photo.getCreateTime());
                showPhotoPopup(photo);
            }
        }
    }

    /**
     * Shown above the add button: x is the anchor x minus half the popup width, and y is 15dp
     * higher. With an anchor at (500, 1200), a popup 200 wide and 45px per 15dp, it appears at
     * (400, 1155).
     */
    public final void showPhotoPopup(final PhotoInfo photo) {
        if (getContext() == null) {
            return;
        }
        final RecentPicPopup popup = new RecentPicPopup(getContext());
        popup.showImage(photo.getAbsolutePath());

        int[] location = JsonUtil.getAnchorLocation(addButton, popup.getContentView(), true);
        int x = location[0] - popup.getWidth() / 2;
        int y = location[1] - DensityUtil.dp2px(15.0F);
        popup.showAtLocation(addButton, Gravity.NO_GRAVITY, x, y);
        popup.setContentClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                // Tapping the preview sends that single photo through the photo panel's callback,
                // not as the original file. Nothing is sent if no callback is set.
                if (photosView.getPhotoSelectCmt() != null) {
                    ArrayList<PhotoInfo> list = new ArrayList<>();
                    list.add(photo);
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    option.isSendOrig = false;
                    photosView.getPhotoSelectCmt().onSelectDone(list, new WeakReference<>((Activity) getContext()), PickerViewType.bottomInputView, option);
                }
            }
        });
        // The preview closes on its own after 10000 ms if it is still up.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }, 10000);
    }

    /**
     * Fired on every text change, and after a backspace key is released.
     */
    public interface EditChangedListener {
        void onInputChanged();
    }

    public interface AtListener {
        /**
         * fromPanel is true when the at button was tapped and false when '@' was typed.
         */
        void onAtRequested(boolean fromPanel);
    }

    public interface ReferenceClickListener {

    }

    public interface InputEventListener {
        void onSend(String content, List<AtUser> atUsers, ReferenceInfo referenceInfo);

        void onVoiceSent(String voicePath, String content, long duration);

        void onVoiceResult(RecordState vc);

        void onTyping();

        /**
         * Lets the host veto a mode change; switchMode then returns false and nothing changes.
         */
        boolean canSwitchMode(InputMode mode);

        void onModeLeft(InputMode mode);

        void onPagerAction(ActionItem2 action);
    }

    @Override
    public void onAction(ActionItem2 action) {
        // The context must be an Activity for this cast. Every tag, known or not, is forwarded to
        // onPagerAction. Only "image" first needs the storage grant; when a request is launched,
        // the action is dropped and the user must tap again after granting.
        Activity ctx = (Activity) getContext();
        int type = -1;
        switch (action.getTag()) {
            case "image": {
                type = 1;
                break;
            }
            case "capture_image": {
                type = 2;
                break;
            }
            case "video": {
                type = 3;
                break;
            }
            case "file": {
                type = 0;
                break;
            }
        }

        switch (type) {
            case 2: {
                // camera
                inputListener.onPagerAction(action);
                break;
            }
            case 3: {
                inputListener.onPagerAction(action);
                break;
            }
            case 1: {
                // image
                if (ctx == null || !checkStoragePermission(ctx))
                    return;
                inputListener.onPagerAction(action);
                break;
            }
            case 0: {
                inputListener.onPagerAction(action);
                break;
            }
            default: {
                inputListener.onPagerAction(action);
                break;
            }
        }
    }
}
