/*
 * Keeps at most one app-wide waiting dialog, held through a weak reference so that a dialog whose
 * owner is gone can be collected. showWaiting reuses or replaces that dialog, and dismissWaiting
 * closes it.
 */
package app.dialog2;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.ui.dialog.action.ActionItemListener;
import app.ui.dialog.action.ActionListDialog;
import app.util.SafeDialogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProgressDialogHelper {
	public static WeakReference<AppCompatDialog> currentDialog;

	//显示转动加载提示框
	public static void showWaiting(Context context, String message) {
		AppCompatDialog dialog;
		if (currentDialog != null) {
			dialog = currentDialog.get();
		} else {
			dialog = null;
		}

		// A dialog is reused only for the same context. A reused dialog keeps its earlier message,
		// since the message is applied only when a new dialog is created.
		if (dialog == null || dialog.getContext() != context) {
			if (dialog != null) {
				SafeDialogUtils.dismissDialog(dialog);
			}
			dialog = DialogUtils.createWaitingDialog(context, message, true, false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
		currentDialog = new WeakReference<>(dialog);
	}

	/**
	 * 应用中 带 返回键 返回的进度条
	 */
	public static void showProcessing(Context context) {
		String resMsg = context.getResources().getString(R.string.picker_processing);
		showWaiting(context, resMsg);
	}

	public static void dismissWaiting() {
		if (currentDialog == null) return;
		AppCompatDialog dialog = currentDialog.get();
		if (dialog != null) {
			SafeDialogUtils.dismissDialog(dialog);
			// The reference is cleared only when the dialog was still reachable.
			currentDialog = null;
		}
	}

	public static void showActionSheet(Context context, List<ActionItem> data, ActionItemListener actionListener) {
		ActionListDialog dialog = new ActionListDialog(context, data);
		dialog.setActionListener(actionListener);
		dialog.show();
	}
}
