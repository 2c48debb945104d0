/*
 * RecyclerView holder that implements InfoView by forwarding to a DefaultInfoView delegate. The
 * delegate stores the bound type, id, key and fallback name and avatar. The holder itself is what
 * gets registered, so updates arrive at dataChange, go through ContactViews.showData and come back
 * to the delegate's show methods.
 */
package app.chat.model;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

public class ContactViewHolder extends RecyclerView.ViewHolder implements InfoView {

    /**
     * Owns the bound state; the key, type, target id and matching all come from it.
     */
    public DefaultInfoView delegate = new DefaultInfoView(true);


    public ContactViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean accept(Object data, ContactType type) {
        return delegate.accept(data, type);
    }

    public String getHead() {

        return delegate.getAvatarUrl();
    }

    public String getName() {
        return delegate.getName();
    }

    @Override
    public void dataChange(Object data, ContactType type) {

        ContactViews.showData(this, data, type);
    }



    /**
     * Binds the delegate, then subscribes this holder rather than the delegate, so the registry
     * key is the delegate's key but callbacks reach the holder.
     */
    public void bind(ContactType type, long targetId) {
        delegate.bind(type, targetId);
        delegate.subscribe2(this);
    }



    public void setNameAndAvatar(String name, String avatarUrl) {
        delegate.setNameAndAvatar(name, avatarUrl);
    }



    @Override
    public String getKey() {
        return delegate.getKey();
    }

    @Override
    public long getTargetId() {

        return delegate.getTargetId();
    }

    @Override
    public ContactType getType() {
        return delegate.getType();
    }

    @Override
    public void showAppInfo(KKAppInfo data) {
        delegate.showAppInfo(data);
    }

    @Override
    public void showDefult(ContactType dataType) {
        delegate.showDefult(dataType);
    }

    @Override
    public void showGroup(KKGroupInfo data) {
        delegate.showGroup(data);
    }

    @Override
    public void showUser(KKUserInfo data) {
        delegate.showUser(data);
    }

    @Override
    public void showUserStatus(KKUserStatus data) {
        delegate.showUserStatus(data);
    }
}
