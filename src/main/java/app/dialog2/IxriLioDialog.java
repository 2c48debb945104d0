/*
 * A full-width dialog pinned to the top of the screen, showing an avatar, name, time, content text
 * and unread badge, with cancel and confirm buttons. Both buttons dismiss the dialog first and
 * then call the matching listener field. That field is read at click time, so it can be set after
 * construction. tag carries any caller object alongside the dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.view.badgeTextView.BadgeTextView;

public class IxriLioDialog extends Dialog {

    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;

    public AvatarImageView avatar;
    public TextView nameView, timeView;
    public TextView cancelButton, confirmButton;
    public TextView contentView;
    public BadgeTextView unreadBadge;

    /**
     * The dialog itself never reads this; it holds whatever the caller attaches through setTag and
     * getTag.
     */
    public Object tag;

    public IxriLioDialog(@NonNull Context context) {
        super(context, R.style.ChatMsgDialogstyle);
        // Window attributes are set before setContentView, so the width, height and top gravity
        // are in place when the content is attached.
        initWindow();
        setContentView(R.layout.kk_force_call_dialog);
        this.avatar = (AvatarImageView) findViewById(R.id.iv_avatar);
        this.nameView = (TextView) findViewById(R.id.tv_name);
        this.timeView = (TextView) findViewById(R.id.tv_time);
        this.cancelButton = (TextView) findViewById(R.id.tv_cancel);
        this.confirmButton = (TextView) findViewById(R.id.tv_confirm);
        contentView = (TextView) findViewById(R.id.tv_content);
        this.unreadBadge = findViewById(R.id.unread_num);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the listener, so a listener needs no dismiss call of its
                // own.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public AvatarImageView getAvatar() {
        return avatar;
    }

    public Object getTag() {
        return tag;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public BadgeTextView getUnreadBadge() {
        return unreadBadge;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public final void initWindow() {
        Window dialogWindow = getWindow();
        // Clearing the decor view's padding keeps it from narrowing the MATCH_PARENT width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setAttributes(lp);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
