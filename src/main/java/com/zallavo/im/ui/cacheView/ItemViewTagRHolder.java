/*
 * View holder that forwards InfoView display and observer calls to an InfoTagView and adds a
 * department member count fed by BindingRegistry. The final builder-style setters wire the name,
 * status, tag and avatar views by id, set the cross-cloud id and default avatar, and bind a
 * contact type and target before subscribing this holder. showDept records the department and the
 * view that shows it, then registers for the KKDept data that onBindData applies.
 */
package com.zallavo.im.ui.cacheView;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.event.binding.BindingRegistry;
import app.chat.model.ContactType;
import app.chat.model.InfoTagView;
import app.chat.model.InfoView;
import app.databind.DataBindListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 自动更新View
 */

public class ItemViewTagRHolder extends BaseViewHolder implements InfoView, DataBindListener {

    /**
     * Can be replaced through setViewHolder. Each forwarding method reads this field when it is
     * called, so a replacement takes effect for all later calls.
     */
    @NotNull public InfoTagView viewHolder = new InfoTagView(true);

    /**
     * Both stay -1 until showDept runs. deptId then receives showDept's udeptId, and nameResId
     * receives its deptId view id.
     */
    public int deptId = -1;
    public int nameResId = -1;

    public ItemViewTagRHolder(@NotNull View itemView) {
        super(itemView);
    }

    public final void setViewHolder(@NotNull InfoTagView viewHolder) {
        this.viewHolder = viewHolder;
    }

    @NotNull
    public final InfoTagView getViewHolder() {
        return viewHolder;
    }

    public boolean accept(@NotNull Object obj, @NotNull ContactType type) {
        return viewHolder.accept(obj, type);
    }

    public void showAppInfo(@NotNull KKAppInfo info) {
        viewHolder.showAppInfo(info);
    }

    public void showUser(@NotNull KKUserInfo info) {
        viewHolder.showUser(info);
    }

    public void showUserStatus(@NotNull KKUserStatus userStatus) {
        viewHolder.showUserStatus(userStatus);
    }

    public void showGroup(@NotNull KKGroupInfo info) {
        viewHolder.showGroup(info);
    }

    public void showUnKnow(@NotNull String defutName, @NotNull String fid) {
        viewHolder.showNameAndAvatar(defutName, fid);
    }

    /**
     * Observer updates go straight to InfoTagView.dataChange rather than through ContactViews.
     */
    public void dataChange(@NotNull Object object, @NotNull ContactType type) {
        viewHolder.dataChange(object, type);
    }

    public void showDefult(@NotNull ContactType type) {
        viewHolder.showDefult(type);
    }

    @NotNull
    public String getKey() {
        String key = viewHolder.getKey();
        return key;
    }

    @NotNull
    public ContactType getType() {
        ContactType type = viewHolder.getType();
        return type;
    }

    public long getTargetId() {
        return viewHolder.getTargetId();
    }

    @NotNull
    public final ItemViewTagRHolder setData(@NotNull ContactType type, long targetId) {
        viewHolder.bind(type, targetId);
        viewHolder.subscribe2(this);
        return this;
    }

    @NotNull
    public final ItemViewTagRHolder setData(@NotNull ContactType type, long targetId, boolean isTransfer) {
        viewHolder.bindTarget(type, targetId, isTransfer);
        viewHolder.subscribe2(this);
        return this;
    }

    @NotNull
    public final ItemViewTagRHolder setDefultData(@Nullable String name, @Nullable String fid) {
        viewHolder.setNameAndAvatar(name, fid);
        return this;
    }

    @NotNull
    public final ItemViewTagRHolder setNameId(int appNameId) {
        viewHolder.nameView = (TextView) getView(appNameId);
        return this;
    }

    @NotNull
    public final ItemViewTagRHolder setUserStatusId(int statusId) {
        viewHolder.statusView = (TextView) getView(statusId);
        return this;
    }

    @NotNull
    public final ItemViewTagRHolder setTagId(int tagId) {
        viewHolder.tagView = (TextView) getView(tagId);
        return this;
    }

    @NotNull
    public final ItemViewTagRHolder setSelfCloudId(int selfCloudId) {
        // Stores the id as given; no view is looked up here.
        viewHolder.crossCloudId = selfCloudId;
        return this;
    }

    @NotNull
    public final ItemViewTagRHolder setAvatarId(int avatarId) {
        viewHolder.avatarView = (AvatarImageView) getView(avatarId);
        return this;
    }

    @NotNull
    public final ItemViewTagRHolder setAppDefaultIcon(@DrawableRes int width) {
        // The argument, named width, is passed on as the drawable resource for the default avatar.
        viewHolder.setDefaultAvatarRes(width);
        return this;
    }

    @NotNull
    public final ItemViewTagRHolder showDept(@IdRes int deptId, int udeptId, @NotNull CharSequence name) {
        this.deptId = udeptId;
        this.nameResId = deptId;
        // The department name is shown at once, before any KKDept data is bound.
        View view = this.getView(this.nameResId);
        ((TextView) view).setText(name);
        BindingRegistry.bindAndRegister(KKDept.class, this, udeptId);
        return this;
    }

    public void onBindData(@NotNull Object data) {
        if (data instanceof KKDept) {
            TextView textView = (TextView) this.getView(this.nameResId);
            KKDept kkDept = (KKDept) data;
            // The department id must match the one given to showDept. The view's text is then
            // replaced by the count alone, so 12 members turn the name into "(12)" and 0 members
            // give "(0)".
            if (kkDept.getmUDeptId() == this.deptId && textView != null) {
                int memberCount = kkDept.getmUMemberCount();
                String num = "(" + memberCount + ")";
                textView.setText(num);
            }
        }
    }


    /**
     * Builds the department name followed by a space and a coloured member count. With a count of
     * 0, the result is the name plus one space, and only the space is coloured.
     */
    @NotNull
    public final CharSequence getDeptFullName(@NotNull String kkDeptName, int memberCount, @NotNull Context context) {
        String num = "";
        if (memberCount > 0) {
            num = context.getString(R.string.dept_people_num, Integer.valueOf(memberCount));
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(kkDeptName);
        int startIndex = builder.length();
        builder.append(" ").append(num);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_people_number)), startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
