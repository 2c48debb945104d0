/*
 * Binds conference users to item_conference_user rows through refreshBottomUser. Bound holders are
 * kept in a raw list: convert adds each holder once, and onViewRecycled removes it, so the list
 * holds only holders that have not been recycled. setUsers replaces the data and notifies a full
 * refresh, unlike the grid adapter's setUsers.
 */
package app.conference.ui;

import androidx.annotation.Nullable;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.raldetra.adapter.ConferenceHolder;
import com.raldetra.model.ConferenceUser;
import com.raldetra.model.InitAttachOption;
import com.quaralia.ccim.R;

import app.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConferenceUserAdapter extends BaseQuickAdapter<ConferenceUser, ConferenceHolder> {

    public static String TAG = "ConferenceAdapter";
    public List holders;

    public ConferenceUserAdapter(@Nullable List<ConferenceUser> mData) {
        super(R.layout.item_conference_user, mData);
        new HashMap<>();
        holders = new ArrayList();
        InitAttachOption.getDefult();
    }

    @Override
    public void convert(ConferenceHolder helper, ConferenceUser item) {
        // The contains check stops a holder from being added twice when it is rebound.
        if (!holders.contains(helper)) {
            holders.add(helper);
        }
        helper.setConferenceUser(item);
        helper.refreshBottomUser();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void onViewRecycled(ConferenceHolder holder) {
        super.onViewRecycled(holder);
        Logger.debugWithTag(TAG, "onViewRecycled");
        // Dropping the holder on recycle keeps the list limited to holders still in use.
        holders.remove(holder);
    }

    public void setUsers(List<ConferenceUser> users) {
        mData = users;
        notifyDataSetChanged();
    }

}
