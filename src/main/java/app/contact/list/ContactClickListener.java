/*
 * Opens the user detail screen for a contact row: on click it clears the row's attach text, then
 * launches UserDetailActivity with the uid from the holder's user info. The mapper argument is not
 * stored.
 */
package app.contact.list;

import android.view.View;

import com.zallavo.im.model.contact.ContactUser;
import com.zallavo.im.ui.common.UserDetailActivity;

public class ContactClickListener implements View.OnClickListener {
    public final ContactUser user;
    public final ExtContactPresenter.ContactHolder holder;

    public ContactClickListener(ContactMapper contactMapper, ContactUser contactUser, ExtContactPresenter.ContactHolder holder) {
        this.user = contactUser;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        user.setAttach("");
        UserDetailActivity.launch(v.getContext(), holder.userInfo.getmUlUid());
    }
}
