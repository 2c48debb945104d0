/*
 * Extends the tag holder with a company-name line that starts hidden and is shown once company
 * data for this holder arrives. With a known company id it registers for KKCorpInfo directly.
 * Without one it registers for KKUserCorp by user id, and onBindData uses that record to learn the
 * company id and then registers for KKCorpInfo.
 */
package com.zallavo.im.ui.cacheView;

import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;

import app.event.binding.BindingRegistry;
import app.databind.DataBindListener;

public class ItemViewCorpRHolder extends ItemViewTagRHolder implements DataBindListener {
    public long muid;
    public long cid;

    public ItemViewCorpRHolder(View itemView) {
        super(itemView);
    }

    public void bindCorpData(long cid, long muid) {
        this.cid = cid;
        this.muid = muid;

        TextView corpNameView  = getView(R.id.item_corp);
        corpNameView.setVisibility(View.GONE);

        // A cid of zero or below means the company is not known yet, so the user's company record
        // is requested first.
        if (cid <= 0) BindingRegistry.bindAndRegister(KKUserCorp.class, this, this.muid);
        if (cid > 0) {
            BindingRegistry.bindAndRegister(KKCorpInfo.class, this, cid);
        } else {
            corpNameView.setText("");
        }
    }

    public void hideCorp() {
        TextView corpNameView  = getView(R.id.item_corp);
        corpNameView.setVisibility(View.GONE);
    }

    @Override
    public void onBindData(Object data) {
        if (data == null) return;

        if (data instanceof KKCorpInfo) {
            KKCorpInfo corp = (KKCorpInfo) data;
            // Only the company this holder is bound to is shown; a different cid is ignored.
            if (corp.getmUCid() == this.cid) {
                TextView corpNameView  = getView(R.id.item_corp);
                corpNameView.setText(corp.getmSName());
                corpNameView.setVisibility(View.VISIBLE);
            }
        }
        if (data instanceof KKUserCorp) {
            KKUserCorp usercorp = (KKUserCorp) data;
            // For example, when bound with cid 0 and muid 42, a KKUserCorp for user 42 with
            // company 7 sets cid to 7, and the KKCorpInfo for company 7 then shows its name.
            if (usercorp.getmUCid() <= 0 || usercorp.getmUlUid() != this.muid) return;
            this.cid = usercorp.getmUCid();

            BindingRegistry.bindAndRegister(KKCorpInfo.class, this, this.cid);
        }
    }


}
