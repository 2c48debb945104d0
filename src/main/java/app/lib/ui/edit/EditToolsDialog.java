package app.lib.ui.edit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zallavo.view.pictureedit.view.IMGColorGroup;

import app.lib.image.editor.EditorCallback;

/**
 * The image editor's text tool: a text field with a colour row; "done" puts the text on the
 * canvas. The dialog joins the canvas through {@link EditToolsListener#bindEditListener}.
 */
public class EditToolsDialog extends Dialog {

    /** The editor screen: it hands the dialog's callback to its canvas. */
    public interface EditToolsListener {
        void bindEditListener(EditorCallback callback);
    }

    private final EditToolsListener listener;
    private EditorCallback.TextTarget target;
    private boolean protectionMode;
    private EditText input;
    private IMGColorGroup colors;
    private Button doneButton;

    public EditToolsDialog(Context context, EditToolsListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setProtectionMode(boolean protectionMode) {
        this.protectionMode = protectionMode;
        if (doneButton != null) {
            applyDoneStyle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xE6000000);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        doneButton = new Button(context);
        doneButton.setText(android.R.string.ok);
        doneButton.setOnClickListener(v -> onDone());
        applyDoneStyle();
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(doneButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);

        input = new EditText(context);
        input.setTextColor(Color.WHITE);
        input.setGravity(Gravity.TOP | Gravity.START);
        input.setMinLines(3);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        colors = new IMGColorGroup(context);
        colors.setOnCheckedChangeListener((group, checkedId) -> input.setTextColor(colors.getCheckColor()));
        input.setTextColor(colors.getCheckColor());
        root.addView(colors, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Join the canvas: the screen hands this callback to it, and it answers with its text target.
        if (listener != null) {
            listener.bindEditListener(t -> target = t);
        }
    }

    @Override
    public void show() {
        super.show();
        if (input != null) {
            input.setText("");
            input.requestFocus();
        }
    }

    private void applyDoneStyle() {
        doneButton.setTextColor(protectionMode ? 0xFF2F7DF6 : 0xFF1AAD19);
    }

    private void onDone() {
        String text = input.getText().toString();
        if (!TextUtils.isEmpty(text.trim()) && target != null) {
            target.addText(text, colors.getCheckColor());
        }
        dismiss();
    }
}
