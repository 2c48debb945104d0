package com.quaralia.app.v820.main.contact.personnel_details;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.app.v820.main.contact.personnel_details.job_information.PersonWorkDetailFragment;
import com.quaralia.app.v820.main.contact.personnel_details.personal_information.PersonalInfoFragment;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.image.util.ViewEffects;
import framework.platform.app.databinding.ContactActionBinding;

/**
 * A colleague's detail page (the common contacts' row): the name, the job tab (work entries and
 * responsibility) and the personal tab (contact fields and the user's groups that hold the person).
 * The personal tab's "add to group" opens the popup of the user's groups; a tap adds the person to
 * the tapped group and keeps them in the others.
 */
@Route(path = "/activity/contactPeopleDetailActivity")
public class ContactPeopleDetailActivity extends FrmBaseActivity {

    public ContactActionBinding binding;
    public PopupWindow popupWindow;
    public ContactPeopleDetailPresenter presenter;
    public PersonWorkDetailFragment workFragment;
    public PersonalInfoFragment personalFragment;
    public boolean starred;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContactActionBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        LinearLayout groups = new LinearLayout(this);
        groups.setOrientation(LinearLayout.VERTICAL);
        groups.setBackgroundColor(Color.WHITE);
        popupWindow = new PopupWindow(groups, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(() -> ViewEffects.fadeOut(binding.viewMask));
        workFragment = new PersonWorkDetailFragment();
        personalFragment = new PersonalInfoFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_work_info, workFragment)
                .add(R.id.fl_personal_info, personalFragment)
                .commitNow();
        presenter = new ContactPeopleDetailPresenter(pageControl, this);
        presenter.loadDetailFromIntent();
    }

    public void showPersonDetail(ContactPeopleDetailBean detail) {
        setTitle(detail.getDisplayname());
        ((TextView) findViewById(R.id.tv_name)).setText(detail.getDisplayname());
        workFragment.updateDetail(detail);
        personalFragment.setDetail(detail);
        presenter.loadGroupList();
    }

    /** Fills the add-to-group popup with the user's groups. */
    public void showGroupList(List<Map<String, String>> groups) {
        LinearLayout list = (LinearLayout) popupWindow.getContentView();
        list.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (final Map<String, String> group : groups) {
            TextView row = new TextView(this);
            row.setPadding(padding, padding, padding, padding);
            row.setText(group.get("groupname"));
            row.setOnClickListener(v -> {
                popupWindow.dismiss();
                // the backend takes the whole set of the person's groups: the tapped one and those that hold the person
                List<String> held = Arrays.asList(String.valueOf(personalFragment.groupList.getGroupnames()).split(","));
                StringBuilder guids = new StringBuilder(group.get("groupguid"));
                for (Map<String, String> other : groups) {
                    if (other != group && held.contains(other.get("groupname"))) {
                        guids.append(',').append(other.get("groupguid"));
                    }
                }
                presenter.addUserToGroup(guids.toString(), getIntent().getStringExtra("userguid"));
            });
            list.addView(row);
        }
    }

    public void onStarAdded() {
        starred = true;
    }

    public void onStarDeleted() {
        starred = false;
    }

    @Override
    public void onDestroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }
}
