/*
 * Contact directory page that hosts ContactFragment in the base content area. Its nav bar has a
 * home button and a search bar that opens the search page. The intent extras "type", "ouguid" and
 * "ouname" choose the title and are passed to the fragment. Back presses go to the fragment first.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbImageView;

import app.ui.style.ViewUtils2;
import app.common.AppContext;
import framework.core.image.loader.ImageLoaders;
import framework.core.ui.layout.LayoutUtils;
import framework.core.ui.page.control.ViewBinder;

/**
 * 声明文件：通讯录首页
 */
@Route(path = "/activity/contact")
public class ContactActivity extends FrmBaseActivity {

    public ViewBinder searchBar;
    public ContactFragment contactFragment;

    /**
     * Opens the page for one organization unit: it passes the id and name and always uses type 3.
     */
    public static void go(Context context, String targetTCID, String title) {
        PageRouter.getsInstance().build("/activity/contact").withString("ouguid", targetTCID).withString("ouname", title).withInt("type", 3).navigation(context);
    }

    /**
     * Passes only the type, so "ouguid" and "ouname" are absent and reach the fragment as null.
     */
    public static void go(Context context, int tabType) {
        PageRouter.getsInstance().build("/activity/contact").withInt("type", tabType).navigation(context);
    }

    public void initView() {
        NbImageView home = pageControl.getNbBar().getViewHolder().nbRight[0];
        ImageLoaders.Companion.getInstance().load(this, R.mipmap.contacts_nav_btn_backhome, home);
        home.clearColorFilter();
        // The home button returns to the main activity with a right-to-left slide.
        home.setOnClickListener((view) -> PageRouter.getsInstance().build("/activity/mainActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getActivity()));
        home.setVisibility(View.VISIBLE);
        pageControl.getNbBar().hideBottomLine();
        searchBar = new ViewBinder(pageControl);
        LinearLayout llSearch = searchBar.rootView.findViewById(R.id.llSearch);
        LayoutUtils.setMargin(llSearch, 20, Gravity.START);
        LayoutUtils.setMargin(llSearch, 20, Gravity.END);
        ViewUtils2.resetView(searchBar);
        ViewUtils2.applyBackground(searchBar, ContextCompat.getColor(AppContext.getContext(), R.color.main_fragment_grey_background), -1);
        searchBar.etSearch.setHint(getString(R.string.search_contact_dept_hint));
        searchBar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens search with an empty keyword and TAG 0. fromSearchPage is true only when
                // this page's context is a CommonSearchActivity.
                PageRouter.getsInstance().build("/activity/search")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .withString("search_keyword", "")
                    .withBoolean("fromSearchPage", ContactActivity.this.getContext() instanceof CommonSearchActivity)
                    .withInt("TAG", 0).navigation(ContactActivity.this.getActivity());
            }
        });
        findViewById(R.id.baseContent).setBackgroundResource(R.color.base_bg);
        // A missing "type" defaults to 0 here too, matching the title chosen in onCreate.
        contactFragment = ContactFragment.newInstance(getIntent().getIntExtra("type", 0), getIntent().getStringExtra("ouguid"), getIntent().getStringExtra("ouname")
            , true
        );
        // The fragment is added each time initView runs, which is once per onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.baseContent, contactFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports that it handled back, the activity stays open.
        if (contactFragment != null && contactFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        int titleRes = R.string.tab_contact;
        // Type 0 gives the top-unit title and type 1 gives "my department". Types 2 and 3, and any
        // other value, keep tab_contact; for example go(context, id, title) sends type 3, which
        // shows tab_contact.
        switch (type) {
            case 0:
                titleRes = R.string.org_topou;
                break;
            case 1:
                titleRes = R.string.choose_person_mydept;
                break;
            case 2:
            case 3:
                titleRes = R.string.tab_contact;
                break;
        }
        // The title is set before initView builds the nav bar buttons and search bar.
        setTitle(titleRes);
        initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the search bar and page control references when the activity is destroyed.
        if (searchBar != null) {
            searchBar = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

}
