/*
 * View holder that forwards display and data-observer calls to one DefaultInfoView and adds two
 * features of its own: a fixed display name that replaces the user's name, and a department line
 * refreshed through BindingRegistry. The builder-style setters wire the name and avatar views by
 * id, bind a contact type and target id, and subscribe this holder, so dataChange later routes
 * updates through ContactViews.showData. showDept registers for KKDept data, and onBindData
 * rewrites the department text when a matching department arrives.
 */
package com.zallavo.im.ui.cacheView;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.event.binding.BindingRegistry;
import app.chat.model.ContactType;
import app.chat.model.ContactViews;
import app.chat.model.DefaultInfoView;
import app.chat.model.InfoView;
import app.databind.DataBindListener;

/**
 * 自动更新View
 */

public class HandsomeViewHolder extends BaseViewHolder implements InfoView, DataBindListener {

    /**
     * Set only by showDept; onBindData skips its update while this is null.
     */
    public TextView deptView;
    /**
     * Holds the bound target and the name and avatar views; every InfoView call on this holder
     * goes through it.
     */
    public DefaultInfoView defultViewHolder = new DefaultInfoView(true);
    /**
     * Set by setNameId(int, String); when non-empty it replaces the name shown for a known user.
     */
    public String defName;
    public int deptId;

    public HandsomeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean accept(Object obj, ContactType type) {
        return defultViewHolder.accept(obj, type);
    }

    @Override
    public void showAppInfo(KKAppInfo appInfo) {
        defultViewHolder.showAppInfo(appInfo);
    }

    @Override
    public void showUser(KKUserInfo user) {
        defultViewHolder.showUser(user);
        // The default holder shows the user's own name first. The fixed name overwrites it only
        // when the user is non-null and not flagged null, defName is non-empty and a name view is
        // wired. For example, defName "Support" with a real user shows "Support" instead of the
        // user's name.
        boolean teamError = user == null || user.isNull();
        boolean nameError = TextUtils.isEmpty(defName);
        boolean viewError = defultViewHolder.nameView == null;

        if (!(teamError || nameError || viewError)) {
            defultViewHolder.nameView.setText(defName);
        }
    }

    @Override
    public void showUserStatus(KKUserStatus userStatus) {
        defultViewHolder.showUserStatus(userStatus);
    }

    @Override
    public void showGroup(KKGroupInfo group) {
        defultViewHolder.showGroup(group);
    }

    public void showUnKnow(String defutName, String fid) {
        defultViewHolder.showNameAndAvatar(defutName, fid);
    }

    @Override
    public void dataChange(Object object, ContactType type) {
        ContactViews.showData(this, object, type);
    }

    @Override
    public void showDefult(ContactType type) {
        defultViewHolder.showDefult(type);
    }

    @Override
    public String getKey() {
        return defultViewHolder.getKey();
    }

    @Override
    public ContactType getType() {
        return defultViewHolder.getType();
    }

    @Override
    public long getTargetId() {
        return defultViewHolder.getTargetId();
    }

    /**
     * Binds the default holder to the type and target, then subscribes this holder to it so that
     * later data reaches dataChange.
     */
    public HandsomeViewHolder setData(ContactType type, long targetId) {
        defultViewHolder.bind(type, targetId);
        defultViewHolder.subscribe2(this);
        return this;
    }

    public HandsomeViewHolder setData(ContactType type, long targetId, boolean isTransfer) {
        defultViewHolder.bindTarget(type, targetId, isTransfer);
        defultViewHolder.subscribe2(this);
        return this;
    }

    /**
     * Sets a fallback name and avatar on the default holder without binding a target or
     * subscribing.
     */
    public HandsomeViewHolder setDefultData(String name, String fid) {
        defultViewHolder.setNameAndAvatar(name, fid);
        return this;
    }

    public HandsomeViewHolder setNameId(int appNameId) {
        defultViewHolder.nameView = getView(appNameId);
        return this;
    }

    public HandsomeViewHolder setNameId(int appNameId, String defName) {
        defultViewHolder.nameView = getView(appNameId);
        this.defName = defName;
        return this;
    }

    public HandsomeViewHolder setAvatarId(int avatarId) {
        defultViewHolder.avatarView = getView(avatarId);
        return this;
    }

    /**
     * deptId is the view id, and udeptId is the department id that onBindData matches. The given
     * name is shown at once and is replaced when matching department data arrives.
     */
    public HandsomeViewHolder showDept(@IdRes int deptId, int udeptId, CharSequence name) {
        deptView = getView(deptId);
        this.deptId = udeptId;
        deptView.setText(name);

        BindingRegistry.bindAndRegister(KKDept.class, this, udeptId);

        return this;
    }

    @Override
    public void onBindData(Object data) {
        if (data instanceof KKDept) {
            KKDept kkDept = (KKDept) data;
            if (kkDept.getmUDeptId() == this.deptId && deptView != null) {
                int memberCount = kkDept.getmUMemberCount();
                String num = "";
                final Context context = deptView.getContext();
                // With no members the count text stays empty, so only a trailing space follows the
                // name.
                if (memberCount > 0) {
                    num = context.getString(R.string.dept_people_num, memberCount);
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(kkDept.getmSName());
                // The span starts after the name and covers the space and the count, so only that
                // tail is coloured. For the name "Sales" (length 5), the coloured range runs from
                // index 5 to the end.
                int startIndex = builder.length();
                builder.append(" ").append(num);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_people_number)), startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                deptView.setText(builder);
            }
        }
    }
}
