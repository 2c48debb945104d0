/*
 * Fragment showing a person's contact fields and groups, with actions on them. setDetail stores a
 * ContactPeopleDetailBean and rebinds every field and the group list; a field row is clickable
 * only when it has a value. Clicking a phone row opens a PickerDialog to call, copy or save to the
 * device contacts, other rows only offer copy, and the add-to-group row opens the hosting
 * ContactPeopleDetailActivity's popup. The binding, dialog and group adapter are created in
 * onActivityCreated through initView, so binding data requires that to have run.
 */
package com.quaralia.app.v820.main.contact.personnel_details.personal_information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import framework.platform.app.databinding.ContactActionBinding;
import framework.platform.app.databinding.PersonalInfoBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.image.util.ViewStyleUtils;
import app.image.util.ViewEffects;
import framework.platform.ui.util.phone.PhoneUtil;
import app.widget.dialog.PickerDialog;

@Route(path = "/fragment/personalInfoFragment")
public class PersonalInfoFragment extends FrmBaseFragment implements View.OnClickListener {
	
	public PersonalInfoBinding binding;
	/**
	 * One dialog is reused for every menu; it exists only if the activity was available in
	 * initView, and showActionMenu does nothing without it.
	 */
	public PickerDialog actionDialog;
	public ContactPeopleDetailGroupAdapter groupAdapter;
	
	/**
	 * Both start as empty beans so initView can bind and build the adapter before data arrives.
	 */
	public ContactPeopleDetailBean detail = new ContactPeopleDetailBean();
	public ContactPeopleDetailBean.GroupList groupList = new ContactPeopleDetailBean.GroupList();
	/**
	 * Replaced for each menu; the listener's switch depends on the item order.
	 */
	public String[] menuItems;
	
	
	/**
	 * Email, car number and postal code pass an empty tip, so their tip labels stay hidden.
	 */
	public final void bindBasicInfo() {
		bindField(binding.tvMobile, binding.tvMobileTip, binding.llMobile, binding.lineMobile, detail.getMobile(), detail.getMobiletip());
		bindField(binding.tvOfficePhone, binding.tvOfficePhoneTip, binding.llOfficePhone, binding.lineOfficePhone, detail.getTelephoneoffice(), detail.getTelephoneofficetip());
		bindField(binding.tvHomePhone, binding.tvHomePhoneTip, binding.llHomePhone, binding.lineHomePhone, detail.getTelephonehome(), detail.getTelephonehometip());
		bindField(binding.tvEmail, binding.tvEmailTip, binding.llEmail, binding.lineEmail, detail.getEmail(), "");
		bindField(binding.tvCarNum, binding.tvCarNumTip, binding.llCarNum, binding.lineCarNum, detail.getCarnum(), "");
		bindField(binding.tvPostalCode, binding.tvPostalCodeTip, binding.llPostalCode, binding.linePostalCode, detail.getPostalcode(), "");
	}
	
	public void setDetail(ContactPeopleDetailBean detail) {
		this.detail = detail;
		this.refreshContent();
	}
	
	
	public void showActionMenu(String title, String[] menuItems, PickerDialog.OnItemClickListener onItemClickListener) {
		if (actionDialog != null) {
			actionDialog.setTitle(title);
			actionDialog.setItems(menuItems);
			actionDialog.setOnItemClickListener(onItemClickListener);
			actionDialog.show();
		}
	}
	
	/**
	 * Rebinds fields first, then the groups: the list is shown only when the adapter exists and
	 * the group names are non-empty, otherwise the "no group" label shows instead.
	 */
	public void refreshContent() {
		
		bindBasicInfo();
		
		//group list
		if (groupAdapter != null && !TextUtils.isEmpty(detail.getGrouplist() == null ? "" : detail.getGrouplist().getGroupnames())) {
			binding.tvNoGroup.setVisibility(View.GONE);
			binding.rvGroups.setVisibility(View.VISIBLE);
			// The detail's GroupList replaces the field, and setGroups refills the adapter's names
			// before the notify.
			groupList = detail.getGrouplist();
			groupAdapter.setGroups(groupList);
			groupAdapter.notifyDataSetChanged();
		} else {
			binding.tvNoGroup.setVisibility(View.VISIBLE);
			binding.rvGroups.setVisibility(View.GONE);
		}
	}
	
	/**
	 * An empty value only disables clicks and leaves visibility as the layout or an earlier bind
	 * set it. The tip is hidden first and shown only when non-empty, so a tip from an earlier bind
	 * never lingers.
	 */
	public void bindField(TextView txtContent, TextView txtDesc, LinearLayout contact, View divider, String value, String tipVaule) {
		if (TextUtils.isEmpty(value)) {
			contact.setClickable(false);
		} else {
			contact.setClickable(true);
			contact.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			
			txtContent.setText(value);
			txtDesc.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(tipVaule)) {
				txtDesc.setVisibility(View.VISIBLE);
				txtDesc.setText(tipVaule);
			}
		}
	}
	
	/**
	 * Puts the text on the system clipboard as a plain-text clip; any exception returns false so
	 * the caller toasts the failure message.
	 */
	public boolean copyToClipboard(String text) {
		try {
			Activity activity = getActivity();
			if (activity != null) {
				ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Label", text);
				cmb.setPrimaryClip(clip);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * A one-item menu titled with the value; position 0 copies it and toasts success or failure.
	 */
	public void showCopyMenu(final String value) {
		menuItems = new String[]{getString(R.string.personal_copy)};
		
		showActionMenu(value, menuItems, (position, txt) -> {
			switch (position) {
				case 0:
					//复制
					if (copyToClipboard(value)) {
						toast(getString(R.string.personal_copy_success));
					} else {
						toast(getString(R.string.personal_copy_fail));
					}
					break;
				default:
					break;
			}
		});
	}
	
	@SuppressLint("IntentReset")
	public void saveContact() {
		try {
			Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
			intent.setType("vnd.android.cursor.dir/person");
			//呼出添加通讯录页面
			intent.putExtra(ContactsContract.Intents.Insert.NAME, detail.getDisplayname());
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, detail.getMobile());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Inflated without a parent; setLayout hands the root to the base fragment.
		binding = PersonalInfoBinding.inflate(LayoutInflater.from(getContext()), null, false);
		setLayout(binding.getRoot());
		
		initView();
	}
	
	
	public void initView() {
		pageControl.getNavBar().hide();
		
		ViewStyleUtils.clearBackground(binding.layoutContainer);
		
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// The dialog is only created while the fragment is attached to an activity.
			actionDialog = new PickerDialog(activity);
		}
		binding.llMobile.setOnClickListener(this);
		binding.llOfficePhone.setOnClickListener(this);
		binding.llHomePhone.setOnClickListener(this);
		binding.llEmail.setOnClickListener(this);
		binding.llCarNum.setOnClickListener(this);
		binding.llPostalCode.setOnClickListener(this);
		binding.llAddToGroup.setOnClickListener(this);
		
		if (detail != null) {
			bindBasicInfo();
			//联系组列表
			if (groupList != null) {
				// The "no group" label stays until refreshContent finds names; the adapter is
				// created by name through ModuleFactory with the still-empty GroupList.
				binding.tvNoGroup.setVisibility(View.VISIBLE);
				binding.rvGroups.setLayoutManager(new LinearLayoutManager(getContext()));
				groupAdapter = (ContactPeopleDetailGroupAdapter) ModuleFactory.instance.create(
						"ContactPeopleDetailGroupAdapter", getContext(), groupList);
				binding.rvGroups.setAdapter(groupAdapter);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Phone rows open the call menu, email, car number and postal code open the copy menu, and
		// the group row opens the activity's popup.
		if (v == binding.llMobile) {
			if (detail != null)
				showCallMenu(detail.getMobile());
		} else if (v == binding.llOfficePhone) {
			if (detail != null)
				showCallMenu(detail.getTelephoneoffice());
		} else if (v == binding.llHomePhone) {
			if (detail != null)
				showCallMenu(detail.getTelephonehome());
		} else if (v == binding.llEmail) {
			if (detail != null)
				showCopyMenu(detail.getEmail());
		} else if (v == binding.llCarNum) {
			if (detail != null)
				showCopyMenu(detail.getCarnum());
		} else if (v == binding.llPostalCode) {
			if (detail != null)
				showCopyMenu(detail.getPostalcode());
		} else if (v == binding.llAddToGroup) {
			FragmentActivity activity = getActivity();
			// Works only inside ContactPeopleDetailActivity: its popup is shown at the bottom of
			// its root layout while its mask view fades in.
			if (activity instanceof ContactPeopleDetailActivity) {
				ContactPeopleDetailActivity activity1 = (ContactPeopleDetailActivity) activity;
				ContactActionBinding actionBinding = activity1.binding;
				if (actionBinding != null) {
					activity1.popupWindow.showAtLocation(actionBinding.layoutRoot, Gravity.BOTTOM, 0, 0);
					ViewEffects.fadeIn(actionBinding.viewMask);
				}
			}
		}
	}
	
	public void showCallMenu(final String value) {
		// A value containing "*" is refused with a toast and no menu is shown.
		if (value.contains("*")) {
			toast(getString(R.string.personal_phone));
			return;
		}
		
		// Positions 0, 1 and 2 in the switch below map to call, copy and save, in this order.
		menuItems = new String[]{getString(R.string.personal_call), getString(R.string.personal_copy), getString(R.string.personal_phone_keep)};
		
		showActionMenu(value, menuItems, (position, txt) -> {
			switch (position) {
				case 0:
					//拨打电话
					PhoneUtil.call(pageControl.getContext(), value);
					break;
				case 1:
					// Copy opens a second, copy-only menu on the same dialog.
					showCopyMenu(value);
					break;
				case 2:
					saveContact();
					break;
				default:
					break;
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Clears the page control and releases the group adapter's context before the base class
		// tears down.
		if (pageControl != null) {
			pageControl = null;
		}
		if (groupAdapter != null) {
			groupAdapter.release();
			groupAdapter = null;
		}
		super.onDestroy();
	}
}
