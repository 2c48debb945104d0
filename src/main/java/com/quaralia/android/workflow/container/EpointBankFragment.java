/*
 * Fragment that inflates a host layout, hides the base fragment's navigation bar, and places
 * whatever view was stored in custormView into a full-size LinearLayout. Callers must assign
 * custormView before onActivityCreated runs; if it is still null then, the container stays empty.
 */
package com.quaralia.android.workflow.container;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.ui.baseactivity.FrmBaseFragment;

public class EpointBankFragment extends FrmBaseFragment {

    public LinearLayout parentLl;
    /**
     * Read only in onActivityCreated; setting it later has no effect, because setView is private
     * and is not called again.
     */
    public View custormView;

    /**
     * Clears earlier children first, so the container only ever holds the one supplied view,
     * stretched to match the parent in both directions.
     */
    private void setView(View cusView){
        parentLl.removeAllViews();
        parentLl.addView(cusView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout has to be set before findViewById, or the LinearLayout lookup has nothing to
        // search.
        setLayout(R.layout.fragment_epoint_bank);
        pageControl.getNbBar().hide();
        parentLl=(LinearLayout) findViewById(R.id.to_do_bank_ll);
        if(custormView!=null){
            setView(custormView);
        }
    }
}
