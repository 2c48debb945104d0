/*
 * Binds one row of the related-comments list. The row shows the author's name and avatar, with a
 * tap on the avatar opening their profile. The comment area shows a "deleted" notice, the comment
 * text with emoji parsed, or a like icon, in that order of checks. Below it are the relative time
 * and a preview of the moment the comment belongs to. The preview depends on the moment type: text
 * goes in a text view, while a picture, web image or video preview goes in one image view.
 */
package moments.adapter.related;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zallavo.friendcircle.model.FdUserInfo;
import com.zallavo.friendcircle.model.MomentContent;
import com.zallavo.friendcircle.model.RelatedCommentMsgInfo;
import com.zallavo.kkbizbase.model.ImageImpl;

import app.circle.bridge.CallbackHub;
import app.common.TimeFormatUtils;
import app.media3.EmojiUtils;
import app.text.span.CenteredImageSpan;
import image.avatar.FrescoImageHelper;

import java.util.List;

public class RelatedCommentAdapter extends BaseQuickAdapter<RelatedCommentMsgInfo, BaseViewHolder> {
    public RelatedCommentAdapter(List<RelatedCommentMsgInfo> data) {
        // Every row uses the same layout, so no per-row view type is involved.
        super(R.layout.kk_item_related_comment, data);
    }

    @Override
    public void convert(BaseViewHolder helper, RelatedCommentMsgInfo item) {
        Context context = helper.getConvertView().getContext();
        final FdUserInfo author = item.getAuthor();
        helper.setText(R.id.tv_name, author.getName());
        final SimpleDraweeView avatarView = helper.getView(R.id.avatar);
        // The avatar is loaded with the author's name and uid as well as the avatar URL.
        FrescoImageHelper.setImageWithThumb(avatarView, author.getName(), author.getAvatar(), author.getUid());
        // The listener is set again on each bind, so a recycled row always opens the profile of
        // its current author.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackHub.notifyProfileClick(v, author.getUid(), author.getName());
            }
        });
        // The deleted state is checked before the comment type, so a deleted comment never shows
        // its text or like icon.
        if (item.isDeleteStatu()) {
            helper.setText(R.id.tv_comment, R.string.related_new_comment_conent_delete);
        } else if (item.isTypeComment()) {
            TextView tvContent = helper.getView(R.id.tv_comment);
            // Emoji are parsed against the target TextView before the result is set on that same
            // view.
            helper.setText(R.id.tv_comment, EmojiUtils.parseEmoji(tvContent, item.getCommentText()));
        } else {
            CenteredImageSpan likeSpan = new CenteredImageSpan(context, R.drawable.kk_icon_like);
            // A single space acts as a placeholder; the span over range [0,1) draws the like
            // drawable in its place.
            SpannableString likeImageString = new SpannableString(" ");
            likeImageString.setSpan(likeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_comment, likeImageString);
        }
        long createdAt = item.getCreatedAt();
        // createdAt is shown as a duration relative to now, not as an absolute timestamp.
        helper.setText(R.id.tv_time, TimeFormatUtils.formatRelativeDuration(createdAt));

        SimpleDraweeView imageContentView = helper.getView(R.id.image_content);
        TextView textContentView = helper.getView(R.id.text_content);
        ImageView playBtn = helper.getView(R.id.iv_play_btn);
        MomentContent momentContent = item.getMomentContent();
        // hasContent only controls the image view; the text view and play button are switched
        // separately below.
        boolean hasContent = false;
        // Both views are hidden first because rows are recycled; without this, a row that last
        // showed a text moment or a video would keep that text or play button.
        textContentView.setVisibility(View.GONE);
        playBtn.setVisibility(View.GONE);
        // A null moment, or a type outside 0 to 3, leaves all three preview views hidden.
        if (momentContent != null) {
            switch (momentContent.getMomentType()) {
                // hasContent stays false here, so the image view is hidden at the end.
                case 0: // text: shown in the text view, the image stays hidden
                    textContentView.setVisibility(View.VISIBLE);
                    textContentView.setText(momentContent.getText());
                    break;
                case 1: // picture: thumbnail first, then the full image
                    ImageImpl firstPic = momentContent.getFirstPic();
                    if (firstPic != null) {
                        hasContent = true;
                        // Local thumbnail previews are turned off and the request level is
                        // FULL_FETCH, so the full image comes from the web URL.
                        ImageRequest bigImg = ImageRequestBuilder.newBuilderWithSource(Uri.parse(firstPic.getWebUrl()))
                                .setLocalThumbnailPreviewsEnabled(false)
                                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                                .build();
                        // The thumbnail URL is used as the low-resolution request and is shown
                        // while the full image loads. Passing the old controller lets Fresco reuse
                        // it when the row is recycled.
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setLowResImageRequest(ImageRequest.fromUri(firstPic.getThumbImageUrl()))
                                .setImageRequest(bigImg)
                                .setAutoPlayAnimations(true)
                                .setOldController(imageContentView.getController())
                                .build();
                        imageContentView.setController(controller);
                    }
                    break;
                case 2: // web image
                    // An empty web image URL leaves hasContent false, so the image view is hidden
                    // rather than left showing an older image.
                    if (!TextUtils.isEmpty(momentContent.getWebImage())) {
                        hasContent = true;
                        imageContentView.setImageURI(momentContent.getWebImage());
                    }
                    break;
                case 3: // video: preview image with a play button
                    // Video always counts as content; its preview image goes in the shared image
                    // view with the play button on top.
                    hasContent = true;
                    playBtn.setVisibility(View.VISIBLE);
                    imageContentView.setImageURI(momentContent.getVideo().getPreviewUrl());
                    break;
            }
        }


        // The image view's visibility is set on every bind, which undoes whatever the recycled row
        // showed before.
        if (hasContent) {
            imageContentView.setVisibility(View.VISIBLE);
        } else {
            imageContentView.setVisibility(View.GONE);
        }
    }

}
