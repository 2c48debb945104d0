/*
 * Fragment showing a person's job information: a collapsible responsibility text and a list of job
 * entries. updateDetail stores a new detail, rebinds the text and copies the detail's WorkInfo
 * entries into workInfos. workInfos is the same list the adapter built in initView displays. The
 * binding is created in onActivityCreated, so data can only be bound after it has run. The text
 * starts collapsed to three lines, and ExpandClickListener animates its height and rotates the
 * arrow.
 */
package com.quaralia.app.v820.main.contact.personnel_details.job_information;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import framework.platform.app.databinding.PersonWorkDetailBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.image.util.ViewStyleUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/fragment/personWorkDetailFragment")
public class PersonWorkDetailFragment extends FrmBaseFragment {
	
	public PersonWorkDetailBinding binding;
	public PersonWorkDetailAdapter adapter;
	
	/**
	 * Starts as an empty bean so initView can bind before any detail arrives.
	 */
	public ContactPeopleDetailBean detail = new ContactPeopleDetailBean();
	/**
	 * Shared with the adapter, so refreshWorkList refills it in place rather than replacing it.
	 */
	public List<ContactPeopleDetailBean.WorkInfo> workInfos = new ArrayList<>();
	
	public void updateDetail(ContactPeopleDetailBean detail) {
		this.detail = detail;
		refreshWorkList();
	}
	
	/**
	 * Hides the title and text when empty; otherwise sets the text and, once laid out, shows the
	 * arrow only past three lines, because getLineCount is 0 before layout.
	 */
	public void bindResponsibility() {
		String responsibilitiy = detail.getResponsibilitiy();
		if (TextUtils.isEmpty(responsibilitiy)) {
			binding.tvResponsibilityTitle.setVisibility(View.GONE);
			binding.tvResponsibility.setVisibility(View.GONE);
		} else {
			binding.tvResponsibilityTitle.setVisibility(View.VISIBLE);
			binding.tvResponsibility.setVisibility(View.VISIBLE);
			binding.tvResponsibility.setText(responsibilitiy);
			binding.tvResponsibility.post(() -> binding.ivExpand.setVisibility(binding.tvResponsibility.getLineCount() > 3 ? View.VISIBLE : View.GONE));
		}
	}
	
	
	public void refreshWorkList() {
		
		bindResponsibility();
		
		// Skipped while the adapter is not yet built or the detail has no work info; the list then
		// keeps its previous entries.
		if (adapter != null && detail.getWorkinfos() != null) {
			workInfos.clear();
			workInfos.addAll(detail.getWorkinfos());
			adapter.notifyDataSetChanged();
		}
	}
	
	public void initView() {
		pageControl.getNavBar().hide();
		
		ViewStyleUtils.clearBackground(binding.layoutContainer);
		
		if (detail != null) {
			bindResponsibility();
			if (workInfos != null) {
				// The adapter is created by name through ModuleFactory with the context and
				// workInfos, and the cast expects that type back.
				adapter = (PersonWorkDetailAdapter) ModuleFactory.instance.create(
						"PersonWorkDetailAdapter", getContext(), workInfos);
				binding.rvWorkInfo.setLayoutManager(new LinearLayoutManager(getContext()));
				binding.rvWorkInfo.setAdapter(adapter);
			}
		}
		
		final TextView textView = this.binding.tvResponsibility;
		final ImageView image = this.binding.ivExpand;
		
		// collapsed to three lines; the expand arrow only shows when the text needs it
		textView.setHeight(3 * textView.getLineHeight());
		textView.post(() -> image.setVisibility(textView.getLineCount() > 3 ? View.VISIBLE : View.GONE));
		
		image.setOnClickListener(new ExpandClickListener());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Inflated without a parent; setLayout hands the root to the base fragment.
		binding = PersonWorkDetailBinding.inflate(LayoutInflater.from(getContext()), null, false);
		setLayout(binding.getRoot());
		
		initView();
	}
	
	@Override
	public void onDestroy() {
		if (pageControl != null)
			pageControl = null;
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Toggles the text between its full height and three lines; isOpen starts false, matching the
	 * collapsed height set in initView.
	 */
	public class ExpandClickListener implements View.OnClickListener {
		public boolean isOpen;
		
		@Override
		public void onClick(View v) {
			this.isOpen = !this.isOpen;
			final TextView textView = binding.tvResponsibility;
			final ImageView image = binding.ivExpand;
			// Cancels a running height animation so the current height h is the start point.
			textView.clearAnimation();
			int h = textView.getHeight();
			int dh = 0;
			if (isOpen) {
				int lines = textView.getLineCount();
				// Example: 7 lines at a 40 px line height from a collapsed 120 px gives toH 280
				// and dh 160.
				int toH = lines * textView.getLineHeight();
				dh = toH - h;
				RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);
				// Keeps the arrow at its end angle after the 200 ms rotation.
				animation.setFillAfter(true);
				image.startAnimation(animation);
			} else {
				// Collapsing from 280 px with a 40 px line height gives dh = 120 - 280 = -160.
				dh = 3 * textView.getLineHeight() - h;
				RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);
				animation.setFillAfter(true);
				image.startAnimation(animation);
			}
			final int targetDh = dh;
			Animation animation = new Animation() {
				@Override
				public void applyTransformation(float interpolatedTime, Transformation t) {
					// Moves linearly from h to h + dh; halfway through the example above, 120 +
					// 160 × 0.5 = 200 px.
					int hh = (int) (h + targetDh * interpolatedTime);
					textView.setHeight(hh);
				}
			};
			animation.setDuration(200);
			textView.startAnimation(animation);
		}
	}
}
