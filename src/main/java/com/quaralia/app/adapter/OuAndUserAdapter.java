/*
 * Shows a mixed list of Ou rows and user rows in a RecyclerView, with each row held as a string
 * map. getItemViewType picks the row kind from whether the map has a "userguid" key.
 * onCreateViewHolder inflates the matching layout and forwards taps and long presses, and
 * onBindViewHolder fills the holder from the map. Ou rows show a name and a user count, plus a tag
 * when their ouguid equals the ouguid in the common-info provider's user info; in that case
 * limitTextWidth clamps the name. User rows show the display name, the title and an avatar loaded
 * through ImageLoadUtils.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.makeramen.roundedimageview.RoundedImageView;

import com.platform.common.util.device.DensityUtils;
import app.image.util.CommonUtils;
import app.image.util.ImageLoadUtils;
import app.provider.ServiceLocator;
import lib.shared.ui.widget.listener.ItemClickListener;
import framework.lib.widget.recycler.listener.OnItemLongClickListener2;

import java.util.List;
import java.util.Map;

public class OuAndUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and read on every count, type and bind call, so changes the caller makes
     * show up only after the caller notifies the adapter.
     */
    public List<Map<String, String>> data;
    public Context context;
    /**
     * Read when a tap happens, not when the row is built, so a listener set or replaced later
     * applies to rows already on screen.
     */
    public ItemClickListener clickListener;
    public OnItemLongClickListener2 longClickListener;

    public OuAndUserAdapter(Context context, List<Map<String, String>> data) {
        this(context, data, null);
    }

    public OuAndUserAdapter(Context context, List<Map<String, String>> data, ItemClickListener clickListener) {
        this.context = context;
        this.data = data;
        this.clickListener = clickListener;
    }

    /**
     * Returns null when data is null or position is not below its size; for example position 3 in
     * a 3-item list gives null.
     */
    public Map<String, String> getItem(int position) {
        if (data != null && data.size() > position) {
            return data.get(position);
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder vh;
        // Type 0 inflates the plain text layout for Ou rows; every other type inflates the photo
        // layout for user rows.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            vh = new OuAndUserAdapter.OuViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            vh = new OuAndUserAdapter.UserViewHolder(view);
        }

        // The listeners ask the holder for its layout position when fired instead of capturing one
        // now, because a recycled holder is rebound to other rows.
        RecyclerView.ViewHolder finalVh = vh;
        view.setOnClickListener(v -> {
            if (OuAndUserAdapter.this.clickListener != null) {
                OuAndUserAdapter.this.clickListener.onItemClick(OuAndUserAdapter.this, v, finalVh.getLayoutPosition());
            }
        });
        view.setOnLongClickListener(v -> {
            if (OuAndUserAdapter.this.longClickListener != null) {
                OuAndUserAdapter.this.longClickListener.onItemLongClick(OuAndUserAdapter.this, v, finalVh.getLayoutPosition());
            }
            // Returning false reports the long press as not consumed, whether or not a listener
            // ran.
            return false;
        });
        return vh;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the key's presence counts, so a map holding "userguid" with an empty value is still
        // a user row.
        Map<String, String> item = data.get(position);
        //0代表机构Ou，1代表人员User
        if (item.containsKey("userguid")) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Absent keys become empty strings; a key present with a null value still yields null.
        Map<String, String> item = data.get(position);
        String ouName = item.containsKey("ouname") ? item.get("ouname") : "";
        String userCount = item.containsKey("usercount") ? item.get("usercount") : "";
        String displayName = item.containsKey("displayname") ? item.get("displayname") : "";
        String title = item.containsKey("title") ? item.get("title") : "";
        String photoUrl = item.containsKey("photourl") ? item.get("photourl") : "";
        String photoExist = item.containsKey("photoexist") ? item.get("photoexist") : "";
        String ouId = item.containsKey("ouguid") ? item.get("ouguid") : "";

        if (getItemViewType(position) == 0) {
            //机构
            OuViewHolder vh = (OuViewHolder) holder;
            vh.textView.setText(ouName);
            // The count is passed as a string into the R.string.person format, so that resource
            // needs a specifier that accepts a string, such as %s.
            vh.tipsView.setText(String.format(context.getString(R.string.person), userCount));

            String currentOu = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("ouguid");
            // When the row has no ouguid, the tag is hidden.
            if (!TextUtils.isEmpty(ouId) && ouId.equals(currentOu)) {
                vh.tagView.setVisibility(View.VISIBLE);
                // With the tag shown, the name is clamped to a width limit once the row has been
                // laid out.
                limitTextWidth(vh.textView);
            } else {
                vh.tagView.setVisibility(View.GONE);
                // A recycled holder may keep the fixed width set for an earlier tagged row, so the
                // width is put back to WRAP_CONTENT.
                ViewGroup.LayoutParams textParams = vh.textView.getLayoutParams();
                if (textParams != null) {
                    textParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    vh.textView.setLayoutParams(textParams);
                }
            }

        } else {
            String headUrl = ServiceLocator.getService(ICommonInfoProvider.class).convertHeadUrl(photoUrl);
            //人员
            UserViewHolder vh = (UserViewHolder) holder;
            vh.titleText.setText(displayName);
            vh.contentText.setText(title);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) vh.titleText.getLayoutParams();
            // With no title the subtitle is hidden and verticalBias 0.5 centres the name
            // vertically; with a title, bias 0 moves the name to the top.
            if (TextUtils.isEmpty(vh.contentText.getText())) {
                vh.contentText.setVisibility(View.GONE);
                params.verticalBias = 0.5f;
            } else {
                vh.contentText.setVisibility(View.VISIBLE);
                params.verticalBias = 0f;
            }
            vh.titleText.setLayoutParams(params);
            // photoexist is turned into a boolean by CommonUtils.parseBoolean and passed with the
            // converted URL and the display name.
            ImageLoadUtils.loadImageWithFlag(vh.headImage, vh.headText, displayName, headUrl, CommonUtils.parseBoolean(photoExist));


        }
    }

    /**
     * Posts the work so it runs after the current layout, when the parent has a real width. The
     * limit is the parent width less 74dp; for example a 1080px parent at density 3 gives 1080 -
     * 222 = 858px, so a name measuring 900px is fixed at 858px while one measuring 500px stays
     * WRAP_CONTENT. The text is measured as one line with the view's own paint.
     */
    public void limitTextWidth(TextView textView) {
        textView.post(() -> {
            int maxWidth = ((ViewGroup) textView.getParent()).getWidth() - DensityUtils.dip2px(context, 74.0F);
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (textWidth > maxWidth) {
                params.width = maxWidth;
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            textView.setLayoutParams(params);
        });
    }

    public static class OuViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextView tipsView;
        public TextView tagView;

        public OuViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_text);
            tipsView = view.findViewById(R.id.tv_tips);
            tagView = view.findViewById(R.id.tv_tag);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout layoutRoot;
        public RoundedImageView headImage;
        public TextView headText;
        public ImageView overheadImage;
        public TextView titleText;
        public TextView contentText;
        public TextView datetimeText;

        public UserViewHolder(View view) {
            super(view);
            layoutRoot = view.findViewById(R.id.lay_root);
            headImage = view.findViewById(R.id.iv_head);
            headText = view.findViewById(R.id.tv_head);
            overheadImage = view.findViewById(R.id.iv_overhead);
            titleText = view.findViewById(R.id.tv_title);
            contentText = view.findViewById(R.id.tv_content);
            datetimeText = view.findViewById(R.id.tv_datetime);
            // The datetime and tips views are hidden once when the holder is made, and no bind in
            // this adapter shows them again.
            datetimeText.setVisibility(View.GONE);
            view.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener2 listener) {
        this.longClickListener = listener;
    }

}
