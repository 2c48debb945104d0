/*
 * Builds the list of editable contact rows for the personal info screen and hands it to the base
 * class's list-based addUserInfo to render into the layout. The row order is fixed: office phone,
 * short number, home phone and email. A plate-number row follows only when the data contains that
 * key.
 */
package com.quaralia.dzt.presenter;

import android.widget.LinearLayout;

import com.quaralia.app.presenter.PersonalInfoPresenter;
import com.quaralia.valvirio.epoint.oa.R;

import app.home.contract.FilterView;
import app.base.page.PageControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EpointPersonalInfoPresenter extends PersonalInfoPresenter {
    public EpointPersonalInfoPresenter(PageControl pageControl, FilterView iView) {
        super(pageControl, iView);
    }

    @Override
    public void addUserInfo(final LinearLayout infoLayout, Map<String, String> dataMap) {
        // A null dataMap is allowed; it simply means no plate-number row is added.
        boolean hasPlateNos = false;
        if (null != dataMap) {
            hasPlateNos = dataMap.containsKey("platenos");
        }
        List<Map<String, String>> paths = new ArrayList<>();
        PageControl pageControl = getPageControl();
        // Without a page control there is no context to resolve the labels, so nothing is added to
        // the layout.
        if (pageControl != null) {
           paths.add(getItemMap(pageControl.getContext().getString(R.string.contact_office_num), dataMap, "telephoneoffice"));
            paths.add(getItemMap(pageControl.getContext().getString(R.string.contact_short_num), dataMap, "shortmobile"));
           paths.add(getItemMap(pageControl.getContext().getString(R.string.contact_home_num), dataMap, "telephonehome"));
           paths.add(getItemMap(pageControl.getContext().getString(R.string.contact_mail_address), dataMap, "email"));
            if (hasPlateNos) {
                paths.add(getItemMap(pageControl.getContext().getString(R.string.contact_platenos), dataMap, "platenos"));
            }
            // This passes a List, so it resolves to the base class overload that renders the rows,
            // not back to this method.
            addUserInfo(infoLayout, paths);
        }
    }
}
