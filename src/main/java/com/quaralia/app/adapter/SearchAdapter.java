/*
 * Shows search results grouped under header rows, with every row held as a string map. A map with
 * "tabname" is a header row: it shows a section name, an icon chosen by matching that name to
 * string resources, and an optional "more" label. Any other map is a result row, whose title,
 * subtitle, avatar and buttons depend on which identifying key it has, checked in the order
 * groupid, id, applicationguid, displayname, ouguid and pageid. When a keyword is set, the first
 * match in the title is shown in red through HTML. Taps are reported as one integer that combines
 * the row position with the tapped area.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import app.image.util.CommonUtils;
import app.image.util.ImageLoadUtils;
import app.provider.ServiceLocator;
import lib.shared.ui.widget.listener.ItemClickListener;
import framework.lib.widget.recycler.listener.OnItemLongClickListener2;

import java.util.List;
import java.util.Map;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public List<Map<String, String>> data;
	public ItemClickListener clickListener;
    public OnItemLongClickListener2 longClickListener;
    /**
     * Null or empty turns highlighting off; set through setKeyword.
     */
    public  String keyword;
	/**
	 * Set only from the parent in onCreateViewHolder, so binding depends on a holder having been
	 * created first, which RecyclerView does before any bind.
	 */
	public Context context;
	public SearchAdapter(List<Map<String, String>> data) {
		this(data,null);
	}
    public SearchAdapter(List<Map<String, String>> data,ItemClickListener clickListener) {
        this.data=data;
        this.clickListener= clickListener;
    }


    /**
     * Loads with a null flag, unlike contact rows, which pass a parsed photoexist value.
     */
    public void loadAvatar(String photoUrl,String title,ImageView headImageView,TextView headTextView) {
        ImageLoadUtils.loadImageWithFlag(headImageView,headTextView,title,photoUrl,null);
    }
    /**
     * Marks only the first match, and case-sensitively. The pieces are encoded separately so
     * markup characters in the text stay literal; for example text "a<b" with keyword "b" gives
     * "a&lt;" + red "b". Callers pass only a non-empty keyword, since an empty one would match at
     * index 0.
     */
    public String highlightKeyword(String text, String keyword) {
        int index = text.indexOf(keyword);
        if (index == -1) {
            return TextUtils.htmlEncode(text);
        }
        //文本部分转义后再拼接高亮标签
        StringBuilder result = new StringBuilder();
        // The tail starts after the match: for "abcbd" with "b", index is 1 and the pieces are
        // "a", red "b" and "cbd", so the second b stays plain.
        result.append(TextUtils.htmlEncode(text.substring(0, index)))
                .append("<font color='red'>")
                .append(TextUtils.htmlEncode(keyword))
                .append("</font>")
                .append(TextUtils.htmlEncode(text.substring(index+keyword.length())));
        return result.toString();
    }

	@Override

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Taken from the parent because the constructors receive no context.
		context = parent.getContext();
		View view = null;
		RecyclerView.ViewHolder vh;
		if (viewType == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.search_tab_adapter, parent, false);
			vh = new TabViewHolder(view );
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.search_adapter, parent, false);
			UserViewHolder viewHolder=new UserViewHolder(view);
			//回调位置 = 列表位置 * 100 + 点击区域（1条目 2电话 3详情 4添加）
			viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SearchAdapter.this.clickListener != null) {
						SearchAdapter.this.clickListener.onItemClick(SearchAdapter.this, v,viewHolder.getLayoutPosition()*100+4);

					}
				}
			});
			viewHolder.callIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SearchAdapter.this.clickListener != null) {
						SearchAdapter.this.clickListener.onItemClick(SearchAdapter.this, v,viewHolder.getLayoutPosition()*100+2);

					}
				}
			});
			viewHolder.infoIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SearchAdapter.this.clickListener != null) {
						SearchAdapter.this.clickListener.onItemClick(SearchAdapter.this, v,viewHolder.getLayoutPosition()*100+3);

					}
				}
			});
			vh =viewHolder;
		}

		RecyclerView.ViewHolder finalVh = vh;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SearchAdapter.this.clickListener != null) {
					// Header rows also get this listener and report area 1, such as 101 for a
					// header at row 1.
					SearchAdapter.this.clickListener.onItemClick(SearchAdapter.this, v,finalVh.getLayoutPosition()*100+1);

				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (SearchAdapter.this.longClickListener != null) {
					// Long presses report the plain layout position, not the position * 100 form
					// used by taps.
					SearchAdapter.this.longClickListener.onItemLongClick(SearchAdapter.this, v, finalVh.getLayoutPosition());
				}
				return false;
			}
		});
		return vh;
	}
	@Override
	public int getItemCount() {
		return data.size();
	}
	@Override
	public int getItemViewType(int position) {
		Map<String, String> item = data.get(position);
		// Presence of "tabname" alone makes a header row; type 0 is a header and type 1 a result.
		if(item.containsKey("tabname")) {
			return 0;
		}else {
			return 1;
		}
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Map<String, String> item = data.get(position);
		int itemViewType = getItemViewType(position);

		if (itemViewType == 0) {
			String search_tab_name = item.containsKey("tabname") ? item.get("tabname") : "";
			TabViewHolder vh = (TabViewHolder) holder;
			vh.nameText.setText(search_tab_name);
			// The icon is picked by comparing the name with localized strings; a name matching
			// none of them leaves the icon as the holder last had it.
			if (TextUtils.equals(context.getString(R.string.search_contact_text), search_tab_name)) {
				vh.tabIcon.setImageResource(R.mipmap.search_icon_linkman);
			} else if (TextUtils.equals(context.getString(R.string.org_group), search_tab_name)) {
				vh.tabIcon.setImageResource(R.mipmap.search_icon_groupchat);
			} else if (TextUtils.equals(context.getString(R.string.tab_module), search_tab_name)) {
				vh.tabIcon.setImageResource(R.mipmap.search_icon_apps);
			} else if (TextUtils.equals(context.getString(R.string.search_im_text), search_tab_name)) {
				vh.tabIcon.setImageResource(R.mipmap.search_icon_msgex);
			} else if (TextUtils.equals(context.getString(R.string.contact_dept), search_tab_name)) {
				vh.tabIcon.setImageResource(R.mipmap.search_icon_department);
			}
			String search_tab_more = item.containsKey("more") ? item.get("more") : "";
			vh.moreText.setText(search_tab_more);
			if(TextUtils.isEmpty(search_tab_more)){
				// INVISIBLE rather than GONE keeps the arrow's space when there is no "more" text.
				vh.arrowIcon.setVisibility(View.INVISIBLE);
			}else{
				vh.arrowIcon.setVisibility(View.VISIBLE);
			}
		} else {
			UserViewHolder vh = (UserViewHolder) holder;
			// Holders are recycled, so the call, info and add controls are reset on every bind,
			// and only the matching branch below shows them again.
			vh.infoIcon.setVisibility(View.GONE);
			vh.callIcon.setVisibility(View.GONE);
			vh.addLayout.setVisibility(View.INVISIBLE);

			String photoUrl = "",id="";
			String title = "";
			String content = "";
            if(item.containsKey("photourl")) {
                photoUrl =  item.get("photourl");
			}
			// Keys are checked in this order and the first match wins, so a map with both
			// "groupid" and "displayname" is treated as a group.
			if(item.containsKey("groupid")) {
				//群组
				title = item.get("groupname");
			}else if(item.containsKey("id")) {
				//聊天消息
				id=item.get("id");
				title = item.get("name");

                String resultCount = item.get("resultCount");
				// With resultCount "1" the last message is shown, prefixed with the last username
				// and a colon when that name exists; any other count, such as "5", shows the count
				// with a fixed suffix.
				if (TextUtils.equals(resultCount, "1")) {
                    String username = item.get("lastUsername");
                    if (username != null) {
                        content = username + ":" + item.get("lastMessage");
                    } else {
                        content = item.get("lastMessage");
                    }
                }else{
                    content = item.get("resultCount") + "条相关聊天记录";
                }

				// When the row has no photourl, the provider's photo cache is looked up by this
				// row's id.
				if(TextUtils.isEmpty(photoUrl)) {
					if(!TextUtils.isEmpty(id)){
						String resourcePhoto = ServiceLocator.getService(ICommonInfoProvider.class).getPhotoUrlCache().get(id);
						photoUrl = resourcePhoto;
					}
				}


			}else if(item.containsKey("applicationguid")) {
				//应用
				title = item.get("applicationname");
				String added = item.get("added");
                boolean isAddedFlag = false;
                // Either "true" or "1" counts as added; anything else, including a missing "added"
                // key, shows the add style.
                if (TextUtils.equals(added, Boolean.TRUE.toString()) || TextUtils.equals(added, "1")) {
                    isAddedFlag = true;
                }
				photoUrl = item.get("imgurl");
				if(item.containsKey("classifyname")&&!TextUtils.isEmpty(item.get("classifyname"))) {
					content=item.get("classifyname");
				}
				vh.addLayout.setVisibility(View.VISIBLE);

				if(isAddedFlag) {
					vh.addLayout.setBackgroundColor(Color.parseColor("#DBE6FF"));
					vh.addText.setTextColor(ContextCompat.getColor(context, R.color.message_tag_type_blue_bg));
					vh.addIcon.setImageResource(R.mipmap.apps_btn_added_common);
				}else {

					vh.addText.setTextColor(ContextCompat.getColor(context,R.color.white));
					vh.addLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.message_tag_type_blue_bg));
					vh.addIcon.setImageResource(R.mipmap.apps_btn_add_common);
				}
			}else if(item.containsKey("displayname")) {
				photoUrl = ServiceLocator.getService(ICommonInfoProvider.class).convertHeadUrl(photoUrl);
				title = item.get("displayname");

                content = ContactDetailPresenter.getTitle(item);
                if(TextUtils.isEmpty(content)){
                    vh.contentText.setVisibility(View.GONE);
                }else{
                    vh.contentText.setVisibility(View.VISIBLE);
                }
				// A missing or empty mobile hides the call icon but keeps its space.
				if(TextUtils.isEmpty(item.get("mobile"))) {
					vh.callIcon.setVisibility(View.INVISIBLE);
					
				}else {
					vh.callIcon.setVisibility(View.VISIBLE);
				}
				vh.infoIcon.setVisibility(View.VISIBLE);

			}else if(item.containsKey("ouguid")) {
			    title = item.get("ouname");
				vh.callIcon.setVisibility(View.INVISIBLE);
			}else if(item.containsKey("pageid")) {
				//文档
				title = item.get("filename");
			}
            if (!TextUtils.isEmpty(keyword)) {
                // A null title is highlighted as empty text; API 24 and above use the compact mode
                // flag, and older versions use the single-argument fromHtml.
                String highlightedTitle = highlightKeyword(title == null ? "" : title, keyword);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    vh.titleText.setText(Html.fromHtml(highlightedTitle, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    vh.titleText.setText(Html.fromHtml(highlightedTitle));
                }
            } else {
                // Without a keyword the title is set as plain text, so no HTML is parsed.
                vh.titleText.setText(title);
            }
			vh.contentText.setText(content);
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) vh.titleText.getLayoutParams();
			// This is decided from the text actually set, so it overrides the contentText
			// visibility chosen in the contact branch; an empty subtitle centres the title with
			// bias 0.5, otherwise bias 0 moves it to the top.
			if (TextUtils.isEmpty(vh.contentText.getText())) {
				vh.contentText.setVisibility(View.GONE);
				params.verticalBias = 0.5f;
			} else {
				vh.contentText.setVisibility(View.VISIBLE);
				params.verticalBias = 0f;
			}
			vh.titleText.setLayoutParams(params);
            // Oval is reset on every bind because application rows switch it off below.
            vh.headImage.setOval(true);
			// Contacts go through loadImageFallback with src, backgroundcolor, the photo URL and
			// the parsed photoexist. Groups without a photo get a fixed image, and applications
			// load square. All other rows, including groups with a photo, use loadAvatar.
			if (item.containsKey("displayname")) {
				String src = item.containsKey("src") ? (item.get("src")) : "";
				String backgroundcolor = item.containsKey("backgroundcolor") ?item.get("backgroundcolor") : "";
				String photoExist = item.containsKey("photoexist") ?item.get("photoexist") : "";
                if (title == null){
                    title = "";
                }
				ImageLoadUtils.loadImageFallback(vh.headImage,vh.headText,title,src,backgroundcolor,photoUrl,CommonUtils.parseBoolean(photoExist));
			}else if(item.containsKey("groupid") && TextUtils.isEmpty(photoUrl)){
				vh.headImage.setImageResource(R.mipmap.img_flock_head_bg);
			}else if(item.containsKey("applicationguid")) {
                vh.headImage.setOval(false);
                loadAvatar(photoUrl,title,vh.headImage,vh.headText);
			}else {
                loadAvatar(photoUrl,title,vh.headImage,vh.headText);
			}
		}
	}

	public static class TabViewHolder extends RecyclerView.ViewHolder {
		public ImageView tabIcon;
		public ImageView arrowIcon;
		public TextView nameText;
		public TextView moreText;

		public TabViewHolder(View view) {
			super(view);
			tabIcon = view.findViewById(R.id.ivTab);
			arrowIcon = view.findViewById(R.id.iv_right);
			nameText = view.findViewById(R.id.search_tab_name);
			moreText = view.findViewById(R.id.search_tab_more);

		}
	}
	/**
	 * Holds the result row views; the call, info and add controls are wired to taps in
	 * onCreateViewHolder.
	 */
	public static class UserViewHolder extends RecyclerView.ViewHolder {
		public ConstraintLayout layoutRoot;
		public RoundedImageView headImage;
		public TextView headText;
		public TextView titleText;
		public TextView contentText;
		public ImageView  callIcon,infoIcon;
		public TextView addText;
		public ImageView  addIcon;
		public QMUIRelativeLayout addLayout;

		public UserViewHolder(View view) {
			super(view);
			layoutRoot = view.findViewById(R.id.lay_root);
			headImage = view.findViewById(R.id.iv_head);
			headText = view.findViewById(R.id.tv_head);
			titleText = view.findViewById(R.id.tv_title);
			contentText = view.findViewById(R.id.tv_content);
			callIcon = view.findViewById(R.id.iv_call);
			infoIcon = view.findViewById(R.id.iv_info);
			addText=view.findViewById(R.id.tvAdd);
			addIcon=view.findViewById(R.id.ivAdd);
			addLayout=view.findViewById(R.id.rlAdd);
		}
	}
	public void setOnItemClickListener(ItemClickListener listener) {
		this.clickListener = listener;
	}
    /**
     * Only stores a changed keyword and triggers no rebind, so rows on screen keep their old
     * highlighting until the caller notifies the adapter.
     */
    public void setKeyword(String keyword) {
        if (!TextUtils.equals(this.keyword, keyword)){
            this.keyword = keyword;
        }
    }
}
