/*
 * Static helpers that build the app's dialogs, toasts and snackbars. Confirm-style dialogs are
 * CommonDialogs made through CommonDialogBuilder; list, custom-view and plain alerts come from
 * AlertDialog.Builder; edit prompts are EditDialogs. The confirm, highlighted, list and
 * custom-view helpers return their dialog unshown, while the two edit helpers and
 * showPermissionDialog call show themselves. Toasts inflate one custom layout with an optional
 * icon and appear centred. Status snackbars also post an Item on RxBus.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import app.bus.Item;
import app.bus.RxBus;
import app.common.density.ContextHolder2;
import app.common.density.DensityUtil;
import app.permission.PermissionChecker2;

import java.util.Collection;

public class DialogUtils {

	/**
	 * The helpers pass the dialog to this callback, but not which button was pressed.
	 */
	public interface ClickCallback {
		void onClick(DialogInterface dialog);
	}

	/**
	 * defaultText is read once, when the edit dialog is built, to prefill the field; onEdit gets
	 * the trimmed text after the dialog has already been dismissed.
	 */
	public interface EditCallback {
		String defaultText();

		void onEdit(DialogInterface dialog, String text);
	}


	public static AlertDialog.Builder createBuilder(Context context) {
		// Uses the app's own alert theme; the list and permission dialogs below are built with the
		// default theme instead.
		return new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
	}

	public static AppCompatDialog showConfirmDialog(Context context, String title, String content, String cancelBtn, String confirmBtn, ClickCallback leftCallback, ClickCallback rightCallback, boolean cancelable) {
		CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
		builder.setContent(content);
		builder.setTitle(title);
		builder.setCancelable(cancelable);
		builder.setLeftButton(cancelBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With a callback, the dialog is dismissed first and the callback runs afterwards.
				// With none, the click cancels, which runs any cancel listener before dismissing.
				if (leftCallback != null) {
					dialog.dismiss();
					leftCallback.onClick(dialog);
				} else {
					dialog.cancel();
				}
			}
		});
		builder.setRightButton(confirmBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (rightCallback != null) {
					dialog.dismiss();
					rightCallback.onClick(dialog);
				} else {
					dialog.cancel();
				}
			}
		});
		return builder.build();
	}

	public static AppCompatDialog showHighlightedDialog(Context context, String title, String content, String cancelBtn, String confirmBtn, ClickCallback leftCallback, ClickCallback rightCallback, boolean cancelable, boolean isLeft) {
		CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
		builder.setContent(content);
		builder.setTitle(title);
		// The right button is tinted red. Unlike showConfirmDialog, neither button dismisses
		// before its callback, so any callback given must close the dialog itself.
		builder.highlightRight();
		builder.setCancelable(cancelable);
		builder.setLeftButton(cancelBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (leftCallback != null) {
					leftCallback.onClick(dialog);
				} else {
					dialog.cancel();
				}
			}
		});
		builder.setRightButton(confirmBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (rightCallback != null) {
					rightCallback.onClick(dialog);
				} else {
					dialog.cancel();
				}
			}
		});
		return builder.build();
	}

	public static AppCompatDialog showListDialog(Context context, Collection<String> items, String title, DialogInterface.OnClickListener onClickListener) {
		// A null collection gives an empty array, which leaves a dialog with only its title.
		String[] itemArray = new String[0];
		if (items != null) {
			itemArray = new String[items.size()];
			items.toArray(itemArray);
		}

		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setItems(itemArray, onClickListener)
				.create();
	}

	public static WaitingDialog createWaitingDialog(Context context, CharSequence message, boolean cancelable, boolean touchOutSidew) {
		WaitingDialog dialog = new WaitingDialog(context);
		dialog.setMessage(message);
		dialog.setBackCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(touchOutSidew);
		return dialog;
	}

	public static AppCompatDialog showCustomViewDialog(Context context, String title, View custom, String cancelBtn, String confirmBtn, ClickCallback leftCallback, ClickCallback rightCallback, boolean cancelable) {

		// The custom view is wrapped in a LinearLayout so it gets 21 dp margins on the left and
		// right; a null view passes through, and the dialog then has no body.
		if (custom != null) {
			LinearLayout parent = new LinearLayout(context);
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lps.leftMargin = DensityUtil.dp2px(21.0F);
			lps.rightMargin = DensityUtil.dp2px(21.0F);
			parent.addView(custom, lps);
			custom = parent;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
		builder.setTitle(title)
				.setView(custom)
				.setCancelable(cancelable)
				.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (leftCallback != null) {
							leftCallback.onClick(dialog);
						} else {
							dialog.cancel();
						}
					}
				})
				.setPositiveButton(confirmBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (rightCallback != null) {
							rightCallback.onClick(dialog);
						} else {
							dialog.cancel();
						}
					}
				});
		return builder.create();
	}

	public static AlertDialog showEditDialog(Context context, String title, int maxLength, final EditCallback callback) {
		final EditDialog.EditDialogBuilder builder = new EditDialog.EditDialogBuilder(context);
		builder.setTitleText(title);
		// callback and its defaultText must both be non-null, because applyInputText takes the
		// text's length.
		builder.setInputText(callback.defaultText());
		builder.setMaxLength(maxLength);
		builder.setSendText(context.getString(R.string.ok));
		final EditDialog mDialog = builder.build();
		// The listener is set after build so that it can refer to mDialog; EditDialog dismisses
		// itself before calling it.
		mDialog.setConfirmListener(new EditDialog.OnConfirmListener() {
			@Override
			public void onConfirm(String message) {
				callback.onEdit(mDialog, message);
			}
		});
		mDialog.show();
		return mDialog;
	}

	public static AlertDialog showEditDialogWithHint(Context context, String title, String hint, int maxLength, final EditCallback callback) {
		final EditDialog.EditDialogBuilder builder = new EditDialog.EditDialogBuilder(context);
		builder.setTitleText(title);
		builder.setInputText(callback.defaultText());
		builder.setHint(hint);
		builder.setMaxLength(maxLength);
		builder.setSendText(context.getString(R.string.ok));
		final EditDialog mDialog = builder.build();
		mDialog.setConfirmListener(new EditDialog.OnConfirmListener() {
			@Override
			public void onConfirm(String message) {
				callback.onEdit(mDialog, message);
			}
		});
		mDialog.show();
		return mDialog;
	}

	/**
	 * 跳转权限申请页面
	 */
	public static void showPermissionDialog(final Context context, String title, String permissionName) {
		// The string resource takes title and permissionName as its two format arguments, in that
		// order.
		final String info = String.format(context.getString(R.string.func_permissions_text), title, permissionName);
		new AlertDialog.Builder(context)
				.setTitle(R.string.kk_permission_setting)
				.setMessage(info)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.kk_goto_setting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any failure to open the settings screen is printed and otherwise
						// ignored, and the dialog closes regardless.
						try {
							PermissionChecker2.gotoPermissionSetting(context);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.show();
	}

	public static void showToast(Context context, CharSequence text, int iconRes) {
		View toast = View.inflate(context, R.layout.simple_toast, null);
		int defaultIconRes = ContextHolder2.getDefaultIconRes(context);
		// -1 和 -2 都使用默认图标
		if (iconRes == -1) {
			iconRes = defaultIconRes;
		}
		if (iconRes == -2) {
			iconRes = defaultIconRes;
		}

		// After the -1/-2 mapping, 0 and other negative values leave the icon view as the layout
		// defines it.
		if (iconRes > 0) {
			ImageView iconView = (ImageView) toast.findViewById(R.id.toast_image);
			iconView.setImageResource(iconRes);
		}
		TextView textView = (TextView) toast.findViewById(R.id.toast_text);
		textView.setText(text);
		Toast mToast = new Toast(context);
		mToast.setView(toast);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void showToastWithIcon(Context context, CharSequence text, int iconRes,int duration) {
		View toast = View.inflate(context, R.layout.simple_toast, null);

		// Unlike showToast, a non-positive iconRes hides the icon view, so the toast shows text
		// only.
		if (iconRes > 0) {
			ImageView iconView = (ImageView) toast.findViewById(R.id.toast_image);
			iconView.setImageResource(iconRes);
		} else {
			ImageView iconView = (ImageView) toast.findViewById(R.id.toast_image);
			iconView.setVisibility(View.GONE);
		}
		TextView textView = (TextView) toast.findViewById(R.id.toast_text);
		textView.setText(text);
		Toast mToast = new Toast(context);
		mToast.setView(toast);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		// duration is passed straight through, for example Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		mToast.setDuration(duration);
		mToast.show();
	}

	/** A plain alert with the given buttons; a null button text leaves that button out. */
	public static AlertDialog createAlertDialog(Context context, String title, String message, String positiveBtn, String negativeBtn,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
		// Built on createBuilder, so it uses the app's alert theme; the dialog is returned
		// unshown.
		AlertDialog.Builder builder = createBuilder(context).setTitle(title).setMessage(message).setCancelable(cancelable);
		if (positiveBtn != null) {
			builder.setPositiveButton(positiveBtn, positiveListener);
		}
		if (negativeBtn != null) {
			builder.setNegativeButton(negativeBtn, negativeListener);
		}
		return builder.create();
	}

	/** The same toast as showStatusToast, in the form some callers use. */
	public static void showTip(Context context, CharSequence text, boolean status) {
		showStatusToast(context, text, status);
	}

	public static void dismissDialog(DialogInterface dialog) {
		// The fully qualified name is needed because this class has the same simple name as the
		// helper it delegates to.
		app.helper.DialogUtils.dismissDialog(dialog);
	}

	public static void showStatusToast(Context context, CharSequence text, boolean status) {
		// Both drawables are resource ids above zero, so showToast sets one of these two icons.
		int iconRes = status ? R.drawable.ic_done_white_24dp : R.drawable.ic_error_white_24dp;
		showToast(context, text, iconRes);
	}

	public static void postMessageEvent(Activity mActivity, String text) {
		// Posts the text with code -1, the same code showSnackbar uses when status is true.
		Item item = new Item(text, -1);
		RxBus.getInstance().post(item);
	}

	public static void showSnackbar(Activity mActivity, String text, boolean status) {
		// The bus event is posted before the snackbar is shown, with -1 for success and -2 for
		// failure.
		Item item = new Item(text, status ? -1 : -2);
		RxBus.getInstance().post(item);
		// The snackbar is attached to the root of the activity's content view, so the activity
		// must already have a content view.
		TSnackbar snackbar = TSnackbar.make((ViewGroup) mActivity.findViewById(android.R.id.content).getRootView(), text, -1, 0);
		snackbar.setPromptThemBackground(status ? Prompt.SUCCESS : Prompt.ERROR);
		snackbar.show();
	}
}
