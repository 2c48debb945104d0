/*
 * Presents a one-line text field in a dialog and hands whatever it holds to listener each time the
 * dialog is dismissed, whether by OK, the keyboard's Done action or any other route. onCreateView
 * inflates the layout, fills the field from the arguments, focuses it and toggles the soft
 * keyboard. onDismiss reports the text and then hides the keyboard if the dialog window's decor
 * view exists. listener is a plain field, so it must be set on each instance before the dialog
 * closes.
 */
package com.zallavo.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quaralia.ccim.R;

import app.helper.DialogUtils;
import app.common.WplNoticeHelper;

public class InputDialogFragment extends DialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    public EditText editText;

    public InputDialogFragment() {
        // setStyle has to take effect before the dialog is built, so it is called in the
        // constructor.
        setStyle(STYLE_NORMAL, R.style.inputDialog);
    }

    public interface OnInputListener {
        void onInput(String content);
    }

    /**
     * When null, the typed text is dropped on dismissal.
     */
    public OnInputListener listener;

    @Override
    public void onClick(View v) {
        DialogUtils.dismissFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input, container, false);
        editText = view.findViewById(R.id.et_input);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Taps on the root view go to onClick, which passes this fragment to
        // DialogUtils.dismissFragment.
        view.setOnClickListener(this);
        // The "origin" argument pre-fills the text and puts the cursor at its end. "inputType" is
        // applied as given, and the layout's own input type is kept when absent.
        if (getArguments() != null) {
            String content = getArguments().getString("origin", "");
            editText.setText(content);
            editText.setSelection(content.length());
            int inputType = getArguments().getInt("inputType", editText.getInputType());

            editText.setInputType(inputType);
        }
        editText.setOnEditorActionListener(this);
        // Focus is requested before the keyboard is toggled so typing lands in this field.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Runs for every kind of dismissal, so the listener cannot tell OK apart from other
            // ways of closing.
            listener.onInput(editText.getText().toString());
        }
        if (getDialog() == null) {
            return;
        }
        boolean isOpen = false;
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            // peekDecorView returns null when the window's views were never built, and then there
            // is no keyboard to hide.
            View peekDecorView = dialogWindow.peekDecorView();
            String message = "view:" + peekDecorView;
            if (peekDecorView != null) {
                isOpen = true;
            }
        }
        if (isOpen) {
            WplNoticeHelper.hideSoftInput(getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done dismisses the dialog, and onDismiss sends the text. Returning false for other
        // actions leaves them to the editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dismiss();
            return true;
        }
        return false;
    }
}
