package com.zallavo.friendcircle.widget.commentwidget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.CommentInfo;
import com.zallavo.friendcircle.model.FdUserInfo;

/**
 * One comment line under a moment: "author: text", or "author Reply name: text" when the comment
 * answers another user. It keeps the comment it shows, so a tap on it can reply to that comment.
 */
public class CommentWidget extends AppCompatTextView {
    public CommentInfo data;

    public CommentWidget(Context context) {
        super(context);
    }

    public CommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCommentText(CommentInfo info) {
        this.data = info;
        if (info == null) {
            setText("");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        FdUserInfo author = info.getAuthor();
        if (author != null && !TextUtils.isEmpty(author.getName())) {
            builder.append(author.getName());
        }
        FdUserInfo reply = info.getReply();
        if (reply != null && !TextUtils.isEmpty(reply.getName())) {
            builder.append(' ').append(getContext().getString(R.string.icon_reply)).append(' ').append(reply.getName());
        }
        builder.append(": ");
        if (info.getContent() != null) {
            builder.append(info.getContent());
        }
        setText(builder);
    }

    public CommentInfo getData() {
        return data;
    }
}
