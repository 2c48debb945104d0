/*
 * Binds the body block of an attachment message: its title, image and content. The image URL is
 * built from the body's image and the message's original uid, then written back into the body and
 * loaded into the image view. Content is shown as rich text, or through GroupNoticeText's renderer
 * when the body carries a mix payload.
 */
package chat.message.items;

import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

import app.common.DefaultValueUtils;
import app.helper.TextHelper;
import app.groupnotice.GroupNoticeText;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.BodyItem;

public class AttachmentBodyProvider extends MessageItemProvider {

    /**
     * This field is reassigned on every bind, so it holds the content view of the row bound most
     * recently.
     */
    public TextView bodyContentView;

    public AttachmentBodyProvider(ActionButtonAdapter chatContext) {
        super(chatContext);
    }

    @Override
    public void convert(HandsomeViewHolder helper, BaseActionItem item, int position) {
        super.convert(helper, item, position);


        KKActionAttachmentElement.Body body = ((BodyItem) item).getBody();
        String bodyTitle = body.getTitle();
        String bodyImage = body.getImage();
        String bodyMix = body.getMix();
        bodyContentView = helper.getView(R.id.tvBodyContent);
        SimpleDraweeView sdvBodyImage = helper.getView(R.id.sdvBodyImage);

        // The resolved URL is stored on the body with setImageWebUrl as well as being loaded into
        // the image view.
        long gid = chatContext.getMessage().getMessage().getMsg().getOriginalUid();
        String url = KKVersionConfig.webUrl.getImageUrl(body.getImage(), gid);
        body.setImageWebUrl(url);
        sdvBodyImage.setImageURI(url);

        // Without mix, each section's flag follows whether its text is non-empty. The content goes
        // through TextHelper.setRichText, with null turned into an empty string by orEmpty.
        if (TextUtils.isEmpty(bodyMix)) {
            String bodyContent = body.getContent();
            helper.setGone(R.id.llBodyContent, !TextUtils.isEmpty(bodyContent));
            helper.setGone(R.id.llBodyTitle, !TextUtils.isEmpty(bodyTitle))
                    .setGone(R.id.llBodyImage, !TextUtils.isEmpty(bodyImage))
                    .setText(R.id.tvBodyTitle, DefaultValueUtils.orEmpty(bodyTitle));
            TextHelper.setRichText(bodyContentView, DefaultValueUtils.orEmpty(bodyContent), mContext);
        } else {
            // With mix, the renderer writes into the same content view and the content flag is
            // forced to true whatever body.getContent() holds. Title and image follow the same
            // emptiness checks as the other branch.
            GroupNoticeText.renderContent(mContext, bodyMix, bodyContentView, chatContext.getMessage().getMessage(), GroupNoticeText.chatTag);
            helper.setGone(R.id.llBodyContent, true);
            helper.setGone(R.id.llBodyTitle, !TextUtils.isEmpty(bodyTitle))
                    .setGone(R.id.llBodyImage, !TextUtils.isEmpty(bodyImage))
                    .setText(R.id.tvBodyTitle, DefaultValueUtils.orEmpty(bodyTitle));
        }


    }

    @Override
    public int viewType() {
        return 2;
    }

    @Override
    public int layout() {
        return R.layout.attachment_body_container;
    }
}
