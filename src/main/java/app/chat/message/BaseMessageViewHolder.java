/*
 * Base holder for chat message rows. It finds the shared views (avatar, name, send and read
 * status, selection box, root layouts) once and tags the item view with itself, so that
 * MessageAdapter can recover the holder from a recycled view. getView gives cached lookups for any
 * other view by id. showUser renders the sender's avatar and name using isRight, the target id and
 * nameSuffix, which callers set before it runs. MessageAdapter fills position and isRight on every
 * bind.
 */
package app.chat.message;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.FilterRelativeLayout;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.model.ContactItemViewHolder;
import app.chat.model.ContactViews;

public class BaseMessageViewHolder extends ContactItemViewHolder {
    /**
     * Cache for getView. SparseArray.get returns null both for a missing key and for a stored
     * null, so an id that is absent from the layout is searched again on every call.
     */
    public final SparseArray<View> viewCache;
    public TextView systemMessageText;
    public AvatarImageView avatarView; // 头像
    public ImageView followMarkView;
    public LinearLayout contentLayout;
    public RelativeLayout sendStatusLayout;
    public ProgressBar sendingProgress;
    public ImageView sendErrorView;
    public TextView nameText; // 昵称
    public View gapSpace;
    public TextView readStatusText;
    public CheckBox selectedCheck;
    public LinearLayout leftMessageLayout;
    public FilterRelativeLayout msgRootLayout;
    public TextView rightTimeText;
    public ViewGroup msgRootGroup;
    /**
     * Adapter position of the current bind, rewritten by MessageAdapter.getView each time the row
     * is reused.
     */
    public int position;
    public CheckedTextView lockStatusText;
    public TextView checkKeyText;
    public boolean isRight; // 是否为右边样式
    /**
     * Appended after a space to the shown name; with the default empty suffix, "Ann" is displayed
     * as "Ann " with a trailing space.
     */
    public String nameSuffix = "";

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        // MessageAdapter.getView casts convertView.getTag() back to this holder, so without this
        // tag every bind would fail.
        itemView.setTag(this);
        viewCache = new SparseArray<>();
        systemMessageText = (TextView) itemView.findViewById(R.id.tv_systemMessage);
        avatarView = (AvatarImageView) itemView.findViewById(R.id.iv_avatar);
        followMarkView = (ImageView) itemView.findViewById(R.id.img_follow_mark);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
        sendStatusLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sendStatus);
        sendingProgress = (ProgressBar) itemView.findViewById(R.id.pb_sending);
        sendErrorView = (ImageView) itemView.findViewById(R.id.iv_sendError);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        gapSpace = itemView.findViewById(R.id.gapSpace);
        readStatusText = (TextView) itemView.findViewById(R.id.tv_readStatu);
        selectedCheck = (CheckBox) itemView.findViewById(R.id.cb_selected);
        leftMessageLayout = (LinearLayout) itemView.findViewById(R.id.ll_leftmessage);
        msgRootLayout = (FilterRelativeLayout) itemView.findViewById(R.id.msg_root);
        rightTimeText = (TextView) itemView.findViewById(R.id.tv_right_time);
        msgRootGroup = (ViewGroup) itemView.findViewById(R.id.ll_msg_root);
        lockStatusText = (CheckedTextView) itemView.findViewById(R.id.chk_txt_lock_status);
        checkKeyText = (TextView) itemView.findViewById(R.id.txt_check_key);
        setAvatarView(avatarView);
        setFollowIcon(followMarkView);
        setNameView(nameText);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // 存放到集合中
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public BaseMessageViewHolder setViewVisibility(@IdRes int viewId, boolean visibility) {
        View view = getView(viewId);
        // Ids not present in this row's layout give null, and the call then does nothing and still
        // returns the holder for chaining.
        if (view != null) {
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public void showUser(KKUserInfo kkUserInfo) {

        // A left-side message whose target is the current user takes the ContactViews helpers for
        // that case and returns before any name suffix is added.
        if (!isRight && ContactViews.isCurrentUser(getTargetId())) {
            ContactViews.setMyComputerAvatar(avatarView);
            ContactViews.setMyComputerName(nameText);
            return;
        }

        if (kkUserInfo != null) {
            String sName = kkUserInfo.getmSName();
            String iconUrl = kkUserInfo.getmSAvatar();
            // An empty profile name falls back to the base holder's getName(), for both the avatar
            // and the label.
            String name = TextUtils.isEmpty(sName) ? getName() : sName;

            ContactViews.setUserAvatar(avatarView,
                    kkUserInfo.getmUlUid(),
                    iconUrl,
                    TextUtils.isEmpty(kkUserInfo.getmSName()) ? getName()
                            : kkUserInfo.getmSName());

            name += " " + nameSuffix;
            ContactViews.setTextSafe(nameText, name);
        } else {
            // With no profile loaded, the avatar and name come from the target id, head and name
            // held by the base holder.
            ContactViews.setUserAvatar(avatarView, getTargetId(), getHead(), getName());
            if (null != this.nameText) {
                nameText.setText(getName() + " " + nameSuffix);
            }

        }
    }

}
