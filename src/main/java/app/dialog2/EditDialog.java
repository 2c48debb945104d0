/*
 * A prompt with a title, one text field and cancel/send buttons. The constructor inflates the
 * layout and routes both buttons to onClick, and EditDialogBuilder's setters fill the fields at
 * once. onCreate sizes the window and keeps the keyboard up while the field is visible, and show
 * focuses the field 300 ms later. A send click dismisses the dialog and hands the trimmed text to
 * confirmListener.
 */
package app.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ccim.R;

import app.common.density.DensityUtil;

public class EditDialog extends AlertDialog implements View.OnClickListener{

	public TextView sendButton;
	public EditText inputView;
	public OnConfirmListener confirmListener;
	public TextView titleView;

	/**
	 * Called from the constructor before any setter, so the view fields are set by the time the
	 * builder uses them.
	 */
	public void initView(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_edit, null);

		titleView = (TextView) view.findViewById(R.id.txt_title);
		TextView bottomCancel = (TextView) view.findViewById(R.id.tv_bottom_cancle);
		sendButton = (TextView) view.findViewById(R.id.tv_send);
		inputView = (EditText) view.findViewById(R.id.et_message);
		bottomCancel.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		setView(view);
	}

	public final void applySendText(String sendText){
		if (sendButton!=null){
			sendButton.setText(sendText);
		}
	}

	public final void applyInputText(String text){
		if (inputView != null) {
			inputView.setText(text);
			// text must be non-null; the cursor goes to its end, so "abc" leaves the selection at
			// 3.
			inputView.setSelection(text.length());
		}
	}

	public final void applyHint(String hint) {
		if (inputView != null) {
			inputView.setHint(hint);
		}
	}

	public final void applyMaxLength(int maxLength){
		if (inputView != null){
			// Replaces any earlier filters; with maxLength 20, typed or pasted text is cut off at
			// 20 characters.
			inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		}
	}

	public static class EditDialogBuilder {
		public final EditDialog dialog;

		public EditDialogBuilder(Context context) {
			dialog = new EditDialog(context);
		}

		public EditDialog build(){
			return dialog;
		}

		public EditDialogBuilder setSendText(String sendText){
			EditDialog.setSendText(dialog, sendText);
			return this;
		}

		public EditDialogBuilder setInputText(String text){
			EditDialog.setInputText(dialog, text);
			return this;
		}

		public EditDialogBuilder setHint(String hint) {
			EditDialog.setHint(dialog, hint);
			return this;
		}

		public EditDialogBuilder setMaxLength(int maxLength){
			setInputMaxLength(dialog, maxLength);
			return this;
		}

		public EditDialogBuilder setTitleText(String title){
			EditDialog.setTitleText(dialog, title);
			return this;
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before anything else, so every click routed here closes it.
		dismiss();
		if (v.getId() == R.id.tv_cancel){

		}else if (v.getId() == R.id.tv_send){
			if (confirmListener!=null){
				// Leading and trailing spaces are trimmed, so "  hi " is passed as "hi". The
				// listener is read at click time, so it may be set after build.
				String message = inputView.getText().toString().trim();
				confirmListener.onConfirm(message);
			}
		}
	}

	public void setConfirmListener(OnConfirmListener listener){
		confirmListener = listener;
	}

	public final void applyTitleText(String title){
		if (titleView != null) {
			titleView.setText(title);
			// The text is set first and the view is hidden when the text is empty; no call here
			// shows the view again.
			if(TextUtils.isEmpty(title)){
				titleView.setVisibility(View.GONE);
			}
		}
	}

	public EditDialog(Context context){
		super(context);
		initView(context);
	}

	public static void setTitleText(EditDialog dialog, String text) {
		dialog.applyTitleText(text);
	}

	public static void setSendText(EditDialog dialog, String text) {
		dialog.applySendText(text);
	}

	public static void setInputText(EditDialog dialog, String text) {
		dialog.applyInputText(text);
	}

	public static void setInputMaxLength(EditDialog dialog, int max) {
		dialog.applyMaxLength(max);
	}

	public static void setHint(EditDialog dialog, String hint){
		dialog.applyHint(hint);
	}

	/** 修改弹框看到的时候 获取焦点 弹出软键盘
	*/
	public static void focusInput(EditDialog dialog){
		dialog.requestInputFocus();
	}

	public final void requestInputFocus(){
		if (inputView != null) {
			inputView.setFocusable(true);
			inputView.setFocusableInTouchMode(true);
			inputView.requestFocus();
			InputMethodManager imm = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(inputView, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
		if (window != null) {
			if (inputView.getVisibility() == View.VISIBLE){
				window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
			window.setBackgroundDrawableResource(R.drawable.common_dialog_bg_sr);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Same sizing as CommonDialog, the screen width less dp2px(64), but with this dialog's
			// own background.
			lp.width = DensityUtil.getScreenWidth() - DensityUtil.dp2px(64.0F);
			window.setAttributes(lp);
		}
	}

	@Override
	public void show() {
		super.show();
		if (inputView.getVisibility() == View.VISIBLE) {
			// Delayed so that the window is up before focus and the keyboard are requested.
			inputView.postDelayed(new Runnable() {
				@Override
				public void run() {
					focusInput(EditDialog.this);
				}
			}, 300);
		}
	}

	public interface OnConfirmListener{
		void onConfirm(String message);
	}
}
