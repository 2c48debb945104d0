/*
 * Turns a group notice body, stored as a JSON array of element strings, into either plain text or
 * a styled TextView display. toPlainText wraps the array in an object under "mix", then joins text
 * and reference content, with a placeholder string for each image. renderContent builds the same
 * text in a first pass while recording where each image placeholder starts. A second pass over the
 * same array lays image and click spans over those ranges, then sticker, phone and web-link spans
 * are added before the text is set. The static lastWasImage flag is read and written during the
 * first pass and keeps its value between calls.
 */
package app.groupnotice;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.quaralia.ccim.R;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.ui.chat.GroupNoticeImageActivity;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.CommonElementParser;
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKReferenceElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKTextElement;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.common.TextPatterns;
import app.common.image.ImageSizeUtil;
import app.media3.UrlSpan;
import app.emoji.StickerText;
import app.text.span.AsyncImageSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoticeText {


    /**
     * Compared with renderContent's type argument: with this value each image click opens only
     * that image, any other value opens all images of the notice.
     */
    public static String listTag = "groupNoticeList";
    public static String chatTag = "groupNoticeChat";

    //从json提出出文本
    public static StringBuffer toPlainText(Context context, String text) {
        String picHolder = context.getString(R.string.chat_ids_pic);

        // JSONObject parses an object, so the array literal is wrapped under "mix"; if text is not
        // an array, optJSONArray yields null and the buffer stays empty, and on malformed JSON the
        // exception is logged and whatever was appended so far is returned.
        String jsonReplace = "{\"mix\":" + text + "}";

        StringBuffer plainStringBuffer = new StringBuffer();
        try {
            JSONObject jsonObject = new JSONObject(jsonReplace);
            JSONArray jsonArray = jsonObject.optJSONArray("mix");

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int idx = 0; idx < jsonArray.length(); idx++) {
                    String eleString = jsonArray.getString(idx);
                    KKElement singleElement = CommonElementParser.parser(eleString);
                    // Element types other than txt, img and reference add nothing to the result.
                    if (singleElement.getType() == KKElemType.txt) {
                        KKTextElement textElement = (KKTextElement) singleElement;
                        plainStringBuffer.append(textElement.getContent());
                    } else if (singleElement.getType() == KKElemType.img) {
                        plainStringBuffer.append(picHolder);
                    } else if (singleElement.getType() == KKElemType.reference) {
                        KKReferenceElement referenceElement = (KKReferenceElement) singleElement;
                        plainStringBuffer.append(referenceElement.getContent());
                    } else {
                        plainStringBuffer.append("");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return plainStringBuffer;

    }

    public static void renderContent(Context context, String text, TextView holder, IMMessage message, String type) {

        //用来保存图片起始元素的位置
        LinkedHashMap<Integer, Integer> imagePositionElements = new LinkedHashMap<>();

        String jsonReplace = "{\"mix\":" + text + "}";

        StringBuffer plainStringBuffer = new StringBuffer();

        SpannableString spannableStringBuilder = null;

        String picHolder = context.getString(R.string.chat_ids_pic);
        try {
            JSONObject jsonObject = new JSONObject(jsonReplace);
            JSONArray jsonArray = jsonObject.optJSONArray("mix");

            if (jsonArray != null && jsonArray.length() > 0) {

                // mIndex must always equal the buffer length, so every append is matched by an
                // increment; the empty append in the else branch needs none.
                int mIndex = 0;
                for (int idx = 0; idx < jsonArray.length(); idx++) {
                    String eleString = jsonArray.getString(idx);
                    KKElement singleElement = CommonElementParser.parser(eleString);

                    if (singleElement.getType() == KKElemType.txt) {
                        KKTextElement textElement = (KKTextElement) singleElement;
                        String content = textElement.getContent();
                        mIndex += content.length();
                        plainStringBuffer.append(content);
                    } else if (singleElement.getType() == KKElemType.img) {
                        // Consecutive images are split by a newline; with a text "ab", then two
                        // images and a placeholder of length p, the first image starts at 2 and
                        // the second at 3 + p. The idx != 0 check keeps a flag left over from an
                        // earlier call from affecting the first element.
                        if (idx != 0 && lastWasImage) {
                            plainStringBuffer.append("\n");
                            mIndex++;
                        }
                        // Keyed by element index so the second pass, which reparses the same array
                        // in the same order, can find each placeholder's start.
                        imagePositionElements.put(idx, mIndex);
                        mIndex += picHolder.length();
                        plainStringBuffer.append(picHolder);
                    } else if (singleElement.getType() == KKElemType.reference) {
                        KKReferenceElement referenceElement = (KKReferenceElement) singleElement;
                        mIndex += referenceElement.getContent().length();
                        plainStringBuffer.append(referenceElement.getContent());
                    } else {
                        plainStringBuffer.append("");
                    }

                    // Set after each element, so the next image sees whether the element just
                    // before it was an image.
                    lastWasImage = singleElement.getType() == KKElemType.img;
                }

                // Counts images handled so far, which equals the current image's position in
                // imgList.
                int mImgIndex = 0;
                ArrayList<KKImageElement> imgList = new ArrayList<>();
                spannableStringBuilder = new SpannableString(plainStringBuffer.toString());
                for (int idx = 0; idx < jsonArray.length(); idx++) {
                    String eleString = jsonArray.getString(idx);
                    KKElement singleElement = CommonElementParser.parser(eleString);
                    if (singleElement.getType() == KKElemType.img) {
                        KKImageElement imageElement = (KKImageElement) singleElement;

                        Uri imageUri;
                        File file = new File(imageElement.getLocalPath());
                        // A local file is used only when this device sent the message and the file
                        // still exists; otherwise a media URL is built from the media id and
                        // sender uid, stored on the element, and the element's image URI is
                        // parsed.
                        if (message.getMsg().isThisDevSend() && file.exists()) {
                            imageUri = Uri.fromFile(file);
                        } else {
                            String url = KKVersionConfig.webUrl.buildMediaUrl(imageElement.getMediaId(), message.getFromUid());
                            imageElement.setWebUrl(url);
                            Uri mImageUri = Uri.parse(imageElement.getImageUri());
                            imageUri = mImageUri;
                        }

                        imgList.add(imageElement);

                        // The span covers exactly the placeholder characters, from the recorded
                        // start to start plus placeholder length.
                        int startPos = imagePositionElements.get(idx);
                        int endPos = startPos + picHolder.length();

                        // Returns the display size as width at index 0 and height at index 1.
                        int[] imgSize = ImageSizeUtil.fitImageSize(imageElement.getWidth(), imageElement.getHeight());

                        AsyncImageSpan imageSpan = new AsyncImageSpan(context, holder, imageUri, imgSize[0], imgSize[1], DynamicDrawableSpan.ALIGN_BASELINE);
                        imageSpan.setLoaded(true);
                        spannableStringBuilder.setSpan(imageSpan, startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // The list case passes a one-item list with index 0. The chat case passes
                        // the shared imgList, which later images keep extending, so by click time
                        // it holds every image and mImgIndex points at this one.
                        if (listTag.equals(type)) {
                            ArrayList<KKImageElement> listElement = new ArrayList<>();
                            listElement.add(imgList.get(mImgIndex));
                            spannableStringBuilder.setSpan(new ImageClickSpan(context, listElement, 0), startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableStringBuilder.setSpan(new ImageClickSpan(context, imgList, mImgIndex), startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        mImgIndex++;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached when parsing failed before the spannable was built, or the array was missing or
        // empty; the plain buffer is shown instead.
        if (spannableStringBuilder == null) {
            spannableStringBuilder = new SpannableString(plainStringBuffer.toString());
        }

        // The cast requires buildStickerSpannable to return a SpannableString; a different Spanned
        // type would throw ClassCastException.
        SpannableString result = (SpannableString) StickerText.buildStickerSpannable(context, spannableStringBuilder,
                StickerText.scaleForText(holder.getTextSize()), 0);

        Matcher phoneMatcher = TextPatterns.PHONE_PATTERN.matcher(result);
        phoneMatcher = TextPatterns.PHONE_PATTERN.matcher(result);
        // find is called once, so only the first phone-number match becomes a tel: link.
        if (phoneMatcher.find()) {
            String itemText = result.subSequence(phoneMatcher.start(), phoneMatcher.end()).toString();
            result.setSpan(new UrlSpan("tel:" + itemText), phoneMatcher.start(), phoneMatcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // Matching on the String copy gives the same offsets as the spannable, since both hold the
        // same characters; again only the first URL match is linked.
        Matcher urlMatcher = TextPatterns.WEB_URL_PATTERN.matcher(result.toString());
        if (urlMatcher.find()) {
            String itemText;
            itemText = result.subSequence(urlMatcher.start(), urlMatcher.end()).toString();
            result.setSpan(new UrlSpan(itemText), urlMatcher.start(), urlMatcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        holder.setText(result);

    }


    /**
     * Click span over an image placeholder that opens GroupNoticeImageActivity with the given
     * image list and starting index.
     */
    public static class ImageClickSpan extends ClickableSpan {
        public Context context;
        public ArrayList<KKImageElement> images;
        public int index;

        public ImageClickSpan(Context context, ArrayList<KKImageElement> images, int index) {
            this.context = context;
            this.images = images;
            this.index = index;
        }

        @Override
        public void onClick(@NonNull View view) {
            GroupNoticeImageActivity.start(context, images, index);
        }

    }

    public static boolean lastWasImage;

    @StringRes
    public static int groupTypeLabel(KKGroupInfo groupInfo) {
        // Checks run in order, so a cross-cloud group wins over external and department flags; -1
        // comes back when none apply, and callers must check for it before using it as a resource
        // id.
        int label = -1;
        if (groupInfo.isCrossCloud()) {
            label = R.string.conversation_cross_cloud;
        } else if (groupInfo.isExternalGroup()) {
            label = R.string.conversation_external_group;
        } else if (groupInfo.isDeptGroup()) {
            label = R.string.conversation_dept_group;
        }
        return label;
    }

    /**
     * 是否为群公告
     */
    public static boolean isGroupNotice(String aType) {
        // A null type returns false; otherwise any type containing the substring counts, wherever
        // it appears.
        return null != aType && aType.contains("group-notice");
    }
}
