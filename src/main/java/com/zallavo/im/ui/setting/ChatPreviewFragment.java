/*
 * Shows a live preview of chat bubbles at the current font size: one message from the user and two
 * from the other side. initView builds the three rows into llRoot with createPreviewView. While
 * the fragment is resumed, it listens to the NotifyPrefs.errTag preferences file. When the
 * "font_size" key changes, it clears and rebuilds the rows so they pick up the new size.
 * FontSizeActivity reads its starting size from the same file and key.
 */
package com.zallavo.im.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.TextMessage;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpConfig;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.chat.message.MessageTypeRegistry;
import app.chat.message.TextWithOpHolder;
import app.notify.NotifyPrefs;

public class ChatPreviewFragment extends BaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Container for the preview rows; Butter Knife fills it in onCreateView, and initView appends
     * to it.
     */
    @BindView(R.id.ll_root)
    public LinearLayout llRoot;

    /**
     * Refreshed on every initView call; createPreviewView reads it for the user's own bubble, so
     * initView must set it first.
     */
    public KKUserInfo selfUserInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.chat_preview_fragment, container, false);
        // Binding must come before initView, because initView adds children to llRoot.
        ButterKnife.bind(this, inflate);
        initView();
        return inflate;
    }

    /**
     * Appends rows without clearing, so each call adds three more views; onSharedPreferenceChanged
     * empties llRoot first.
     */
    public final void initView() {
        selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();

        // The other side's avatar comes from the local corp config for mCid. It falls back to an
        // empty string when no config is cached.
        final KKCorpConfig localCfg = KKClient.getService(CorpService.class).getLocalCfg(mCid);
        String opPhoto = "";
        if (localCfg != null){
            opPhoto = localCfg.getCfg().getVi_fid();
        }
        View selfSizeItem = createPreviewView(true, getString(R.string.preview_font_size), selfUserInfo.getmSAvatar());
        View hintItem = createPreviewView(false, getString(R.string.kk_font_size_hint), opPhoto);
        View message = createPreviewView(false, getString(R.string.kk_font_size_feed), opPhoto);
        llRoot.addView(selfSizeItem);
        llRoot.addView(hintItem);
        llRoot.addView(message);
    }

    @NonNull
    public final View createPreviewView(boolean self, String qq, String avatar) {

        final TextWithOpHolder obj = (TextWithOpHolder) MessageTypeRegistry.
                createHolder(MessageTypeRegistry.
                        getLayoutRes(1, self), getContext());
        // Only the user's own bubble passes a display name to the avatar view; incoming bubbles
        // get just the image.
        if (self){
            obj.avatarView.setAvatarInfo(selfUserInfo.getmSName(), avatar, mUid);
        }else {
            obj.avatarView.setAvatar(avatar, mUid);
        }
        obj.text.setText(qq);
        final TextMessage textMessage = new TextMessage();
        int maxWidth = textMessage.getMaxWidth(self);
        obj.text.setMaxWidth(maxWidth);
        obj.sendingProgress.setVisibility(View.GONE);
        obj.systemMessageText.setVisibility(View.GONE);
        return obj.itemView;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        getContext().getSharedPreferences(NotifyPrefs.errTag, Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        getContext().getSharedPreferences(NotifyPrefs.errTag, Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("font_size")) {
            // Removing the old rows first keeps llRoot at three rows after initView appends a
            // fresh set.
            llRoot.removeAllViews();
            initView();
        }
    }
}
