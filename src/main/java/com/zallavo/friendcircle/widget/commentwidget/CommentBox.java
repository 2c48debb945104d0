package com.zallavo.friendcircle.widget.commentwidget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.zallavo.friendcircle.model.CommentInfo;
import com.zallavo.view.chatInput.InputBox;

/**
 * The comment input under the moments feed. It opens for one moment, either as a new comment on the
 * moment or as a reply to one of its comments, and hands the text to the send listener with the
 * moment id and the id of the comment replied to (null for a new comment).
 */
public class CommentBox extends InputBox {

    /** A new comment on the moment; the feed scrolls to the whole row. */
    public static final int TYPE_COMMENT = 16;
    /** A reply to a comment; the feed scrolls to that comment's line. */
    public static final int TYPE_REPLY = 17;

    public interface OnCommentSendClickListener {
        void onCommentSendClick(View itemView, String momentId, String commentUid, String commentText);
    }

    public interface OnCommentBoxListener {
        void onCommentBoxHide();

        void onCommentBoxShow(CommentBox commentBox);
    }

    public OnCommentSendClickListener onCommentSendClickListener;
    public OnCommentBoxListener onCommentBoxListener;
    public String momentId;
    public CommentInfo replyComment;
    public int dataPos;
    public CommentWidget commentWidget;
    public View itemView;
    public long lastShowTime;
    public boolean showing;

    public CommentBox(Context context) {
        super(context);
        init();
    }

    public CommentBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setVisibility(GONE);
        setSendOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentSendClickListener != null) {
                    onCommentSendClickListener.onCommentSendClick(itemView, momentId,
                            replyComment == null ? null : replyComment.getCommentid(), editText.getText().toString());
                }
            }
        });
    }

    public void setOnCommentSendClickListener(OnCommentSendClickListener listener) {
        this.onCommentSendClickListener = listener;
    }

    public void setOnCommentBoxListener(OnCommentBoxListener listener) {
        this.onCommentBoxListener = listener;
    }

    public void setInputMaxTextLength(int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setDataPos(int dataPos) {
        this.dataPos = dataPos;
    }

    public int getDataPos() {
        return dataPos;
    }

    public void setCommentWidget(CommentWidget commentWidget) {
        this.commentWidget = commentWidget;
    }

    public CommentWidget getCommentWidget() {
        return commentWidget;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public int getCommentType() {
        return replyComment == null ? TYPE_COMMENT : TYPE_REPLY;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isReplying() {
        return showing;
    }

    public boolean isPanelShowing() {
        return isPanelVisible();
    }

    /**
     * Opens the box for the moment, replying to replyComment when it is given. The typed text stays
     * while the box reopens for the same moment and comment, unless clearDraft asks otherwise.
     */
    public void showCommentBox(String momentId, @Nullable CommentInfo replyComment, boolean clearDraft) {
        boolean sameTarget = TextUtils.equals(this.momentId, momentId)
                && TextUtils.equals(this.replyComment == null ? null : this.replyComment.getCommentid(),
                replyComment == null ? null : replyComment.getCommentid());
        if (clearDraft || !sameTarget) {
            clearDraft();
        }
        this.momentId = momentId;
        this.replyComment = replyComment;
        editText.setHint(replyComment != null && replyComment.getAuthor() != null
                ? "@" + replyComment.getAuthor().getName() : null);
        showing = true;
        lastShowTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        if (onCommentBoxListener != null) {
            onCommentBoxListener.onCommentBoxShow(this);
        }
    }

    /**
     * Closes the box and the keyboard; clearDraft drops the typed text as well.
     */
    public void dismissCommentBox(boolean clearDraft) {
        if (clearDraft) {
            clearDraft();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        hidePanel();
        showing = false;
        setVisibility(GONE);
        if (onCommentBoxListener != null) {
            onCommentBoxListener.onCommentBoxHide();
        }
    }

    public void clearDraft() {
        editText.setText("");
    }
}
