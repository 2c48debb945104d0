/*
 * A centred, full-width spinner dialog with a message line. The message is stored and written into
 * its view on show, or at once if the dialog is already showing. The back key closes the dialog
 * only when backCancelable is set.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;

public class WaitingDialog extends AppCompatDialog {

	/**
	 * False unless setBackCancelable is called, so by default the back key does nothing.
	 */
	public boolean backCancelable;
	public CharSequence message;

	public ProgressBar progressBar;
	public TextView messageView;

	public WaitingDialog(Context context) {
		super(context, R.style.DialogStyle);
		this.setContentView(R.layout.waiting_dialog);
		initView();
		initWindow();
	}

	public final void initWindow() {
		Window dialogWindow = getWindow();
		if (dialogWindow == null) {
			return;
		}
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}

	public final void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		messageView = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	public void show() {
		super.show();
		// Written after super.show, so a message set before showing still appears.
		messageView.setText(message);
	}

	public void setMessage(CharSequence msg) {
		if (isShowing()) {
			messageView.setText(msg);
		}
		this.message = msg;
	}

	/**
	 * 是否允许返回键
	 */
	public void setBackCancelable(boolean backCancelable) {
		this.backCancelable = backCancelable;
	}

	@Override
	public void onBackPressed() {
		// When false, the press is swallowed and the dialog stays; outside touches are governed
		// separately by setCanceledOnTouchOutside.
		if(backCancelable){
			super.onBackPressed();
		}
	}
}
