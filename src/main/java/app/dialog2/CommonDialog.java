/*
 * Builds a two-button dialog from one inflated layout. Its title, content, optional edit field and
 * left/right text buttons are public fields, filled through the apply* methods, the static
 * wrappers or the chained CommonDialogBuilder. Button listeners report which as 0 for left and 1
 * for right, and they never dismiss the dialog themselves. When the edit field is visible at
 * onCreate, the window keeps the keyboard up, show focuses the field after a delay, and dismiss
 * hides the keyboard first. setInputView moves that keyboard handling to a field the caller
 * supplies.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;

import app.common.density.DensityUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CommonDialog extends AlertDialog {
	public final TextView titleView;
	public final TextView leftButton;
	public final TextView rightButton;
	public final TextView contentView;
	public final EditText editText;
	/**
	 * Set in onCreate only when the edit field is visible at that point, and read by dismiss.
	 */
	private boolean hideKeyboardOnDismiss;


	public void setContentText(String content) {
		if (contentView != null) {
			// A null hides the content view; unlike applyTitle, no call here makes it visible
			// again.
			if (content == null) {
				contentView.setVisibility(View.GONE);
			} else {
				contentView.setText(content);
			}
		}
	}

	public final void applyLeftListener(final OnClickListener listener) {
		if (leftButton != null) {
			// The click is forwarded with which 0, which is not one of DialogInterface's BUTTON_*
			// constants, and the dialog stays open unless the listener dismisses it.
			leftButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(CommonDialog.this, 0);
                }
            });
		}
	}

	public final void applyLeftText(String text) {
		if (leftButton != null) {
			if (text == null) {
				// A null hides the button, so passing null text for one side gives a one-button
				// dialog.
				leftButton.setVisibility(View.GONE);
			} else {
				leftButton.setText(text);
			}
		}
	}

	public final void applyRightListener(final OnClickListener listener) {
		if (rightButton != null) {
			rightButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(CommonDialog.this, 1);
                }
            });
		}
	}

	public final void applyRightText(String text) {
		if (rightButton != null) {
			if (text == null) {
				rightButton.setVisibility(View.GONE);
			} else {
				rightButton.setText(text);
			}
		}
	}

	public final void tintRightRed() {
		if (rightButton != null) {
			rightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.red_normal_color));
		}
	}

	/**
	 * Every setter acts on the single dialog made in the constructor, so settings take effect at
	 * once, and build returns that same unshown instance each time.
	 */
	public static class CommonDialogBuilder {
		public final CommonDialog dialog;

		public CommonDialogBuilder(Context context) {
			this.dialog = new CommonDialog(context);
		}

		public AppCompatDialog build() {
			return dialog;
		}

		public CommonDialogBuilder setCancelable(boolean canceled) {
			dialog.setCancelable(canceled);
			return this;
		}

		public CommonDialogBuilder setContent(String content) {
			dialog.setContentText(content);
			return this;
		}

		public CommonDialogBuilder setLeftButton(String text, OnClickListener listener) {
			setLeftText(dialog, text);
			setLeftListener(dialog, listener);
			return this;
		}

		public CommonDialogBuilder setRightButton(String text, OnClickListener listener) {
			setRightText(dialog, text);
			setRightListener(dialog, listener);
			return this;
		}

		public CommonDialogBuilder highlightRight() {
			CommonDialog.highlightRight(dialog);
			return this;
		}

		public CommonDialogBuilder setTitle(String text) {
			dialog.applyTitle(text);
			return this;
		}
	}


	public CommonDialog(Context context) {
		super(context);
		final View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common, null);

		titleView = (TextView) layout.findViewById(R.id.txt_title);
		leftButton = (TextView) layout.findViewById(R.id.txt_left);
		rightButton = (TextView) layout.findViewById(R.id.txt_right);
		contentView = (TextView) layout.findViewById(R.id.tv_content);
		editText = (EditText) layout.findViewById(R.id.et_message);
		setView(layout);
	}

	public void applyTitle(String text) {
		if (titleView != null) {
			// Empty or null hides the title and any other text shows it again, so the title can be
			// toggled any number of times.
			if (TextUtils.isEmpty(text)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(text);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
		if (window != null) {
			// Visibility is checked once, at first creation, so setInputView or any hiding of the
			// edit field must happen before the dialog is first shown.
			if (editText.getVisibility() == View.VISIBLE) {
				// Clearing FLAG_ALT_FOCUSABLE_IM lets this window take the soft keyboard, and
				// ALWAYS_VISIBLE asks for the keyboard when the window gains focus.
				window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				// The keyboard is hidden in dismiss(), leaving the caller's dismiss listener in place.
				hideKeyboardOnDismiss = true;
			}
			window.setBackgroundDrawableResource(R.drawable.common_dialog_bg_tip);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Width is the screen width less dp2px(64), which leaves 32 dp on each side; if
			// dp2px(64) were 192 on a 1080-pixel screen, the dialog would be 888 pixels wide.
			lp.width = DensityUtil.getScreenWidth() - DensityUtil.dp2px(64.0F);
			window.setAttributes(lp);
		}
	}

	@Override
	public void dismiss() {
		if (hideKeyboardOnDismiss) {
			// The keyboard is hidden before super.dismiss, while the edit field's window token is
			// still attached to a window.
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏键盘
			getEditText(CommonDialog.this).clearFocus();
		}
		super.dismiss();
	}

	public static EditText getEditText(CommonDialog dialog){
		return dialog.editText;
	}

	public static void setLeftText(CommonDialog dialog, String text) {
		dialog.applyLeftText(text);
	}

	public static void setLeftListener(CommonDialog dialog, OnClickListener listener) {
		dialog.applyLeftListener(listener);
	}

	public static void setRightText(CommonDialog dialog, String text) {
		dialog.applyRightText(text);
	}

	public static void setRightListener(CommonDialog dialog, OnClickListener listener) {
		dialog.applyRightListener(listener);
	}

	public static void highlightRight(CommonDialog dialog) {
		dialog.tintRightRed();
	}

	/**
	 * 修改弹框看到的时候 获取焦点 弹出软键盘
	 */
	public void focusEditText() {
		if (editText != null) {
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}
	}

	@Override
	public void show() {
		super.show();

		if (editText.getVisibility() == View.VISIBLE) {
			// The 300 ms delay lets the newly shown window come up before focus and the keyboard
			// are requested.
			editText.postDelayed(new Runnable() {
				@Override
				public void run() {
					focusEditText();
				}
			}, 300);
		}
	}

	// —— the call forms of the applet container's dialogs ——

	public void cancelable(boolean cancelable) {
		setCancelable(cancelable);
	}

	public void setTitleText(String text) {
		applyTitle(text);
	}

	/** Shows view in place of the content text. */
	public void setCustomView(View view, ViewGroup.LayoutParams params) {
		// Requires contentView to sit in a ViewGroup. The new view goes at the index just after
		// it, so it takes the content's place, and calling this again adds another view rather
		// than replacing the first.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		contentView.setVisibility(View.GONE);
		parent.addView(view, parent.indexOfChild(contentView) + 1, params != null ? params
				: new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Bit 0x2 of mask leaves params out. */
	public static void setCustomViewWithDefaults(CommonDialog dialog, View view, ViewGroup.LayoutParams params, int mask, Object marker) {
		// For mask 3, 3 & 2 is 2, so params is dropped and setCustomView falls back to
		// match-parent width and wrap-content height; for mask 1 the given params are used.
		dialog.setCustomView(view, (mask & 2) != 0 ? null : params);
	}

	/** The field the user types into instead of the dialog's own edit field; it takes the keyboard when shown. */
	public void setInputView(final EditText input) {
		// With its own edit field hidden, onCreate leaves hideKeyboardOnDismiss false and show
		// posts no focus request, so dismiss does not hide the keyboard for input.
		editText.setVisibility(View.GONE);
		// This replaces any OnShowListener set earlier on the dialog.
		setOnShowListener(d -> {
			Window window = getWindow();
			if (window != null) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
			input.requestFocus();
		});
	}

	/** The right button, with an action that gets this dialog (and dismisses it itself). */
	public void setPositiveButton(String text, final Function1<? super CommonDialog, Unit> action) {
		applyRightText(text);
		// The listener ignores its own arguments and passes this dialog to action; nothing
		// dismisses the dialog unless action does.
		applyRightListener((dialog, which) -> action.invoke(this));
	}

	/** The left button, with an action that gets this dialog (and dismisses it itself). */
	public void setNegativeButton(String text, final Function1<? super CommonDialog, Unit> action) {
		applyLeftText(text);
		applyLeftListener((dialog, which) -> action.invoke(this));
	}
}
