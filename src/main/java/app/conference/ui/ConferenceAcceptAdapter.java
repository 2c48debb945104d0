/*
 * Lists conference users on the accept screen with the item_conference_accept row layout. Each row
 * hands the user's uid and the KKUserInfo type to ConferenceHolder.bindData.
 */
package app.conference.ui;

import androidx.annotation.Nullable;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.raldetra.adapter.ConferenceHolder;
import com.raldetra.model.ConferenceUser;
import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import java.util.List;

public class ConferenceAcceptAdapter extends BaseQuickAdapter<ConferenceUser, ConferenceHolder> {

    public ConferenceAcceptAdapter(@Nullable List<ConferenceUser> mData) {
        super(R.layout.item_conference_accept, mData);
    }


    @Override
    public void convert(ConferenceHolder holder, ConferenceUser item) {
        holder.bindData(KKUserInfo.class, item.getUid());
    }


}
