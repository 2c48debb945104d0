package com.zallavo.friendcircle.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.CommentInfo;
import com.zallavo.friendcircle.model.FdUserInfo;
import com.zallavo.friendcircle.model.LikesInfo;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.friendcircle.widget.commentwidget.CommentWidget;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.view.textview.ClickShowMoreLayout;

import app.circle.bridge.CallbackHub;
import app.circle.presenter.MomentPresenter;
import app.common.TimeFormatUtils;
import app.media3.EmojiUtils;
import image.avatar.FrescoImageHelper;

import java.util.List;

/**
 * One row of the moments feed: the author, the text, the time, the like and comment buttons, the
 * likers and the comments, shared by every moment type. Subclasses look up and bind the part of
 * their own layout (pictures, video, link) in onFindView and onBindDataToView.
 */
public abstract class CircleBaseViewHolder extends BaseRecyclerViewHolder<MomentsInfo> {

    public MomentPresenter presenter;
    /** The moment bound last; click listeners read it when they fire. */
    public MomentsInfo momentsInfo;
    public int itemPosition;

    public SimpleDraweeView avatarView;
    public TextView nameView;
    public ClickShowMoreLayout textField;
    public TextView timeView;
    public View contentLayout;
    public View likeButton;
    public View commentButton;
    public TextView likesView;
    public LinearLayout commentLayout;

    public CircleBaseViewHolder(Context context, ViewGroup parent, int layoutResId) {
        super(context, parent, layoutResId);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        textField = (ClickShowMoreLayout) findViewById(R.id.item_text_field);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentLayout = findViewById(R.id.content_layout);
        likeButton = findViewById(R.id.item_like);
        commentButton = findViewById(R.id.item_comment);
        likesView = (TextView) findViewById(R.id.tv_likes);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);

        View.OnClickListener profileClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FdUserInfo author = momentsInfo == null ? null : momentsInfo.getAuthor();
                if (author != null) {
                    CallbackHub.notifyProfileClick(v, author.getUid(), author.getName());
                }
            }
        };
        avatarView.setOnClickListener(profileClick);
        nameView.setOnClickListener(profileClick);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null || momentsInfo == null) {
                    return;
                }
                if (isLikedByMe(momentsInfo)) {
                    presenter.unlikeMoment(momentsInfo.getMomentid());
                } else {
                    presenter.likeMoment(momentsInfo.getMomentid());
                }
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null && momentsInfo != null) {
                    presenter.notifyCommentClick(itemPosition, momentsInfo.getMomentid(), null, itemView);
                }
            }
        });
        onFindView(itemView);
    }

    public void setPresenter(MomentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns the view already held, else looks it up by id, so repeated calls keep one instance.
     */
    @SuppressWarnings("unchecked")
    public final <V extends View> V findView(V view, int id) {
        if (view != null) {
            return view;
        }
        return (V) findViewById(id);
    }

    public static long myUid() {
        return KKClient.getService(AuthService.class).getUid();
    }

    public static boolean isLikedByMe(MomentsInfo info) {
        List<LikesInfo> likes = info.getLikesList();
        if (likes == null) {
            return false;
        }
        long uid = myUid();
        for (LikesInfo like : likes) {
            if (like.getUserid() == uid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onBindData(MomentsInfo data, int position) {
        momentsInfo = data;
        itemPosition = position;
        FdUserInfo author = data.getAuthor();
        if (author != null) {
            nameView.setText(author.getName());
            FrescoImageHelper.setImageWithThumb(avatarView, author.getName(), author.getAvatar(), author.getUid());
        } else {
            nameView.setText("");
        }
        String text = data.getContent() == null ? "" : data.getContent().getText();
        textField.setText(EmojiUtils.formatEmojiText(textField.getTextView(), text));
        textField.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // createdAt is in seconds.
        timeView.setText(TimeFormatUtils.formatTime(data.getCreatedAt() * 1000L));
        likeButton.setSelected(isLikedByMe(data));
        bindLikes(data.getLikesList());
        bindComments(data.getCommentList());
        onBindDataToView(data, getViewType(), position);
    }

    public final void bindLikes(List<LikesInfo> likes) {
        StringBuilder names = new StringBuilder();
        if (likes != null) {
            for (LikesInfo like : likes) {
                FdUserInfo user = like.getUserInfo();
                if (user == null || TextUtils.isEmpty(user.getName())) {
                    continue;
                }
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(user.getName());
            }
        }
        likesView.setText(names);
        likesView.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public final void bindComments(List<CommentInfo> comments) {
        int count = comments == null ? 0 : comments.size();
        // Comment rows are reused: extra rows are removed, missing rows are added.
        while (commentLayout.getChildCount() > count) {
            commentLayout.removeViewAt(commentLayout.getChildCount() - 1);
        }
        while (commentLayout.getChildCount() < count) {
            final CommentWidget widget = new CommentWidget(getContext());
            widget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null && momentsInfo != null) {
                        presenter.notifyCommentClick(itemPosition, momentsInfo.getMomentid(), widget, itemView);
                    }
                }
            });
            commentLayout.addView(widget);
        }
        for (int i = 0; i < count; i++) {
            ((CommentWidget) commentLayout.getChildAt(i)).setCommentText(comments.get(i));
        }
        commentLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    public abstract void onFindView(@NonNull View itemView);

    public abstract void onBindDataToView(@NonNull MomentsInfo data, int viewType, int position);
}
