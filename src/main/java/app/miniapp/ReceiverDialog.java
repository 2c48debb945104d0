/*
 * Builds a send-confirmation dialog. It lists the receivers either as a horizontal avatar row or
 * as a one-line summary, above either a text body or a mini-app card. An optional message field
 * and checkbox sit below. Every constructor stores receivers and content, then calls initViews to
 * inflate and wire the views, then sets the title. This is why the view setters can assume their
 * views exist. Pressing send hands a SendPayload with the receivers, the typed message and the
 * checkbox state to the listener. onCreate and show manage the soft keyboard whenever the message
 * field is visible.
 */
package app.miniapp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.sdk.wrapper.msg.model.element.KKMiniAppElement;

import app.common.density.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class ReceiverDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Receives the send payload; with no listener set, send only dismisses.
     */
    public ConfirmListener listener;
    public TextView nameText;
    public EditText messageInput;
    public RecyclerView receiverList;
    public ReceiverAdapter adapter;
    public TextView titleView;
    public TextView contentView;
    public CheckBox checkBox;
    /**
     * Chooses between the name summary text and the avatar list; see refreshNameList.
     */
    public boolean showSummary = false;
    /**
     * When false, a send click with a listener leaves the dialog open for the caller to close.
     */
    public boolean dismissOnClick = true;
    /**
     * A non-empty value takes priority over the mini-app card in refreshContentView.
     */
    public String contentText;

    public TextView getContentView() {
        return contentView;
    }

    public View miniAppRoot;
    /**
     * Shared with the adapter and passed unchanged into SendPayload, so callers see the same list
     * instance.
     */
    public List<ReceiverItem> receivers = new ArrayList<>();
    public KKMiniAppElement miniApp;
    public TextView cancelButton;
    public TextView sendButton;

    /**
     * Fills the name_list_text template's [name] and [count] placeholders. At most three names are
     * joined with "、", while the count is the full receiver total. With five receivers A to E, the
     * names become "A、B、C" and the count becomes 5.
     */
    public final String buildNameListText() {
        StringBuilder sb = new StringBuilder();
        // Takes the smaller of 3 and the list size, so short lists never index past their end.
        int displayCount = 3 > receivers.size() ? receivers.size() : 3;
        for (int i = 0; i < displayCount; i++) {
            sb.append(receivers.get(i).getText()).append("、");
        }
        // An empty list leaves the builder empty, so there is nothing to trim.
        if (sb.length() > 1) {
            //delete the trailing separator
            sb.deleteCharAt(sb.length() - 1);
        }
        // quoteReplacement stops a "$" or "\" in a receiver name from being read as a group
        // reference by replaceAll.
        String strList = getContext().getResources().getString(R.string.name_list_text).replaceAll("\\[name\\]", Matcher.quoteReplacement(sb.toString()));
        strList = strList.replaceAll("\\[count\\]", receivers.size() + "");
        return strList;
    }

    /**
     * Text content wins: when contentText is set, the card is hidden and nothing else changes.
     * Otherwise the text view and the card are both hidden, and the card reappears only if a
     * mini-app element was given.
     */
    public final void refreshContentView() {
        //1. show content text view
        if (!TextUtils.isEmpty(contentText)) {
            // Visibility of the text view is not set here; initViews already made it visible for
            // non-empty text.
            contentView.setText(contentText);
            miniAppRoot.setVisibility(View.GONE);
            return;
        }

        //2.hide content text view
        contentView.setVisibility(View.GONE);
        miniAppRoot.setVisibility(View.GONE);

        //3.show miniApp view
        if (miniApp != null) {
            // Card views are looked up on every refresh rather than cached as fields.
            SimpleDraweeView sdvIcon = (SimpleDraweeView) miniAppRoot.findViewById(R.id.sdv_icon);
            TextView tvName = (TextView) miniAppRoot.findViewById(R.id.tv_name);
            tvName.setText(miniApp.getName());
            sdvIcon.setImageURI(miniApp.getImgUrl());
            miniAppRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The summary text and the receiver list are mutually exclusive; the summary text is rebuilt
     * each time summary mode is on.
     */
    public final void refreshNameList() {
        if (showSummary) {
            nameText.setVisibility(View.VISIBLE);
            receiverList.setVisibility(View.GONE);
            nameText.setText(buildNameListText());
        } else {
            nameText.setVisibility(View.GONE);
            receiverList.setVisibility(View.VISIBLE);
        }
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Adding a scrolling movement method lets text beyond maxLines be scrolled inside the view
     * instead of being cut off.
     */
    public void setContentMaxLines(int maxLines) {
        contentView.setMaxLines(maxLines);
        contentView.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Must be called before the first show to affect keyboard setup, because onCreate reads the
     * field's visibility then.
     */
    public ReceiverDialog setMessageVisible(boolean show) {
        if (messageInput != null) {
            messageInput.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ReceiverDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ReceiverDialog setSendButtonText(String text) {
        sendButton.setText(text);
        return this;
    }

    /**
     * The title depends on count: one receiver gets the single-send text, more get the
     * separate-send text.
     */
    public ReceiverDialog(Context context, List<ReceiverItem> receivers, KKMiniAppElement miniApp) {
        super(context, R.style.DialogStyle);
        this.receivers = receivers;
        this.miniApp = miniApp;
        initViews(context);
        if (receivers.size() == 1) {
            titleView.setText(R.string.send_confirm_text);
        } else {
            titleView.setText(R.string.separately_send_text);
        }
    }


    public ReceiverDialog(Context context, List<ReceiverItem> receivers, String content) {
        super(context);
        this.receivers = receivers;
        this.contentText = content;
        initViews(context);
        titleView.setText(R.string.send_confirm_text);
    }

    /**
     * Refreshes immediately, so calling it after construction switches the visible view at once.
     */
    public void setShowSummary(boolean showNames) {
        this.showSummary = showNames;
        refreshNameList();
    }

    public ReceiverDialog(Context context, List<ReceiverItem> receivers, String title, String content) {
        super(context);
        this.receivers = receivers;
        this.contentText = content;
        initViews(context);
        titleView.setText(title);
    }

    public void setCheckBox(String text, boolean checked) {
        checkBox.setText(text);
        // The checkbox becomes visible only once text is given through this method.
        if (checkBox.getVisibility() != View.VISIBLE) {
            checkBox.setVisibility(View.VISIBLE);
        }
        checkBox.setChecked(checked);
    }


    /**
     * Runs before any setter. It builds the adapter over the same receivers list and applies the
     * initial name and content visibility before handing the layout to setView.
     */
    public void initViews(Context context) {
        View confirmView = LayoutInflater.from(context).inflate(R.layout.dialog_receiver_view, null, false);
        titleView = confirmView.findViewById(R.id.easy_dialog_title_text_view);
        cancelButton = (TextView) confirmView.findViewById(R.id.tv_bottom_cancle);
        sendButton = (TextView) confirmView.findViewById(R.id.tv_send);
        contentView = (TextView) confirmView.findViewById(R.id.tv_content);
        nameText = (TextView) confirmView.findViewById(R.id.tv_name);
        messageInput = (EditText) confirmView.findViewById(R.id.et_message);

        receiverList = confirmView.findViewById(R.id.listView);
        miniAppRoot = confirmView.findViewById(R.id.miniapp_root);
        checkBox = confirmView.findViewById(R.id.btnSwitch);

        adapter = new ReceiverAdapter(receivers, getContext());
        // Horizontal layout makes the receivers a single scrolling row of avatars.
        receiverList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        receiverList.setAdapter(adapter);
        refreshNameList();

        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        refreshContentView();


        // setView must come after wiring, since AlertDialog installs this view when it is created.
        setView(confirmView);

    }

    /**
     * Both focusable flags are set before requestFocus so the field can take focus in touch mode;
     * showSoftInput then opens the keyboard for it.
     */
    public void focusMessageInput() {
        if (messageInput != null) {
            messageInput.setFocusable(true);
            messageInput.setFocusableInTouchMode(true);
            messageInput.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) messageInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(messageInput, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses on any click unless all three hold: dismissOnClick is false, the view is the
        // send button, and a listener exists.
        if (dismissOnClick || v.getId() != R.id.tv_send || listener == null) {
            dismiss();
        }
        if (v.getId() != R.id.tv_cancel) {
            if (v.getId() == R.id.tv_send) {
                if (listener != null) {
                    // The payload reads the message and checkbox at click time; the receivers list
                    // is passed by reference.
                    listener.onClick(new SendPayload(receivers, messageInput.getText().toString(), checkBox.isChecked()));
                }
            }
        }
    }

    public interface ConfirmListener {
        void onClick(SendPayload payload);
    }

    /**
     * Runs on first show, so the message field's visibility at that moment decides keyboard
     * behavior.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        if (win != null) {
            if (messageInput.getVisibility() == View.VISIBLE) {
                // An AlertDialog window can carry FLAG_ALT_FOCUSABLE_IM, which keeps the keyboard
                // from attaching. Clearing it lets the message field accept input.
                win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // Hides the keyboard on dismiss so it does not stay open over the screen
                // underneath.
                setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        messageInput.clearFocus();
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    }
                });
            }
            win.setBackgroundDrawableResource(R.drawable.common_dialog_bg_sr);
            WindowManager.LayoutParams params = win.getAttributes();
            // Leaves a 32dp margin on each side. For example, a 1080px screen at density 3 gives
            // 1080 − 192 = 888px.
            params.width = DensityUtil.getScreenWidth() - DensityUtil.dp2px(64.0F);
            win.setAttributes(params);
        }
    }

    /**
     * Immutable snapshot of one send action, handed to ConfirmListener.
     */
    public static class SendPayload {
        public List<ReceiverItem> receivers;
        public String message;
        public boolean checked;

        public SendPayload(List<ReceiverItem> receivers, String message, boolean checked) {
            this.receivers = receivers;
            this.message = message;
            this.checked = checked;
        }

        public String getMessage() {
            return message;
        }

        public List<ReceiverItem> getReceivers() {
            return receivers;
        }

        public boolean isChecked() {
            return checked;
        }
    }


    @Override
    public void show() {
        super.show();
        if (messageInput.getVisibility() == View.VISIBLE) {
            // The 300 ms delay gives the window time to attach before the field asks for focus and
            // the keyboard.
            messageInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusMessageInput();
                }
            }, 300);
        }
    }

}
