/*
 * Holds one binding of a text view and/or avatar view to a user or group id, with a fallback name
 * and media id, and applies fetched info to those views. The constructor stamps the id onto each
 * view so that onShow can check a view still belongs to this id before writing to it. A view
 * rebound to another id in the meantime is left alone. showDefult fills the views from the
 * fallback values when no cached info exists.
 */
package com.zallavo.im.model.datashow;

import android.widget.TextView;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.webSdk.group.model.KKGroupInfo;

public class DefultUser implements UserShow {
    public String fid, defultName, dataId;
    public long id;
    public TextView textView;
    public AvatarImageView imageView;
    public EConvType type;

    public DefultUser(EConvType type, long id, String fid, String defultName, String dataId, TextView textView, AvatarImageView imageView) {
        // The tag and avatar uid set here are what onShow compares against; rebinding the same
        // view in another DefultUser overwrites them, which turns this binding's later updates
        // into no-ops.
        if (textView != null) {
            textView.setTag(id);
        }
        if (imageView != null) {
            imageView.setUid(id);
        }
        this.textView = textView;
        this.type = type;
        this.fid = fid;
        this.defultName = defultName;
        this.dataId = dataId;
        this.id = id;
        this.imageView = imageView;
    }

    public void setType(EConvType type) {
        this.type = type;
    }

    public void setDefultName(String defultName) {
        this.defultName = defultName;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setImageView(AvatarImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public String getDataId() {
        return dataId;
    }

    @Override
    public String getDefultMediaId() {
        return fid;
    }

    @Override
    public String getDefultName() {
        return defultName;
    }

    @Override
    public long getUserId() {
        return id;
    }

    @Override
    public EConvType getType() {
        return type;
    }

    @Override
    public void onShow(Object info) {
        if (info == null) {
            return;
        }
        // Only KKUserInfo and KKGroupInfo are handled; any other object, like null above, changes
        // nothing.
        if (info instanceof KKUserInfo) {
            KKUserInfo userInfo = (KKUserInfo) info;
            if (textView !=null){
                // getTag() holds the boxed long from the constructor, so the name is written only
                // while the view is still tagged with this info's uid.
                if(textView.getTag().equals(userInfo.getmUlUid())){
                        textView.setText(userInfo.getmSName());
                }
            }
            if (imageView != null) {
                // The avatar is reset only when it still belongs to this uid and needsReload
                // reports a change in name, avatar or the flag (true when gender equals 1), so
                // unchanged avatars are not redrawn.
                if(imageView.getUid() == userInfo.getmUlUid()  && imageView.needsReload(userInfo.getmSName(),userInfo.getmSAvatar(),userInfo.getmUGender() ==1)){
                    imageView.setAvatarInfoReset(userInfo.getmSName(),userInfo.getmSAvatar(),userInfo.getmUlUid(),userInfo.getmUGender() ==1);
                }
            }
        } else if (info instanceof KKGroupInfo) {
            KKGroupInfo groupInfo = (KKGroupInfo) info;
            if (textView !=null){
                if(textView.getTag().equals(groupInfo.getmGroupId())){
                    textView.setText(groupInfo.getmName());
                }
            }
            if (imageView != null) {
                // Group avatars only compare the icon, and setAvatarOnly is given no name or flag.
                if(imageView.getUid() == groupInfo.getmGroupId()  && imageView.isFidChanged(groupInfo.getmIcon())){
                    imageView.setAvatarOnly(groupInfo.getmIcon(),groupInfo.getmGroupId());
                }
            }
        }
    }

    @Override
    public void showDefult(String defultName, String defultMediaId) {
        if (textView != null) {
            textView.setText(defultName);
        }
        if (imageView != null) {
            // Single-chat ids get the full reset with the flag fixed to true; any other type only
            // gets the media id.
            if(getType() == EConvType.ECONV_TYPE_SINGLE){
                imageView.setAvatarInfoReset(defultName,defultMediaId,getUserId(),true);
            }else {
                imageView.setAvatarOnly(defultMediaId,getUserId());
            }
        }
    }
}
