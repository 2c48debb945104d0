/*
 * Shows avatars and list images. Each call either draws a text placeholder from a name and a color
 * (through ImageSetter or HeadImageView.setTextAvatar), loads a remote image through ImageLoader2
 * or Glide, or decodes inline Base64 data. Before a remote load, the URL is stored as a view tag,
 * and the placeholder is redrawn only when the tag differs, so repeat calls for the same URL skip
 * it. Head views use the imageTagKey slot and plain images use the TextView's default tag. The
 * flag and fallback methods route by DeviceConfig.getMode() returning 7, by which inputs are
 * empty, and by Boolean flags for which null acts like true.
 */
package app.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.fragment.loader.ImageLoader2;
import app.image.popup.input.avatar.AvatarTextUtils;
import app.ui.style.DeviceConfig;

import com.quaralia.app.v820.widget.view.head.HeadImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import common.util.image.ImageSetter;

/**
 * 图片加载工具类
 *
 * @Description : 针对项目常用的多种图片加载场景进行了统一封装
 */
public class ImageLoadUtils {
    //TextView tag key
    public static final int imageTagKey = com.quaralia.app.R.id.imageload_textview_tag;

    /**
     * 加载带文字的默认图片
     */
    public static void loadWithDefaultColor(@NonNull ImageView imageView, @NonNull TextView textView, @NonNull String text) {
        //蓝色: #2e6be5
        String defaultBg = "#2e6be5";
        // The string is parsed later by Color.parseColor.
        loadWithColor(imageView, textView, text, defaultBg);
    }

    /**
     * 加载带文字，背景颜色为color的图片
     *
     * @param color    例：#2e6be5
     */
    public static void loadWithColor(@NonNull ImageView imageView, @NonNull TextView textView, @NonNull String text, @NonNull String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so color
        // must look like #2e6be5. Color.WHITE is passed as the second color.
        ImageSetter.showTextWithColors(imageView, textView, text, "",
                Color.parseColor(color), Color.WHITE);
    }

    /**
     * 加载头像图标
     *
     * @param showName       显示名称
     * @param headUrl        头像图片链接
     * @param defaultBgColor 默认背景色值
     */
    public static void loadHead(@NonNull HeadImageView headImageView, @NonNull String showName, String headUrl, String defaultBgColor) {
        // With no URL, only the colored text avatar is drawn, no load starts and the tag is left
        // unchanged.
        if (TextUtils.isEmpty(headUrl)) {
            loadHeadColor(headImageView, showName, defaultBgColor);
            return;
        }
        Object objTag = headImageView.getTag(imageTagKey);
        // The first call with a URL finds a null tag, draws the placeholder and stores the URL. A
        // later call with the same URL skips both steps, so the placeholder does not replace what
        // is already shown.
        if (objTag == null || !TextUtils.equals(objTag.toString(), headUrl)) {
            loadHeadColor(headImageView, showName, defaultBgColor);
            headImageView.setTag(imageTagKey, headUrl);
        }
        // The loader is called on every call, even when the URL matches the tag.
        ImageLoader2.getInstance().loadHead(headImageView.getContext(), headUrl, headImageView);
    }

    /**
     * 加载头像图标，showBgColor 为 false 时只显示背景色，否则加载头像图片
     */
    public static void loadHeadWithFlag(@NonNull HeadImageView headImageView, @NonNull String showName, String headUrl, Boolean showBgColor) {
        // An empty color makes loadHeadColor pick the color from AvatarTextUtils.getAvatarColor.
        String defaultBgColor = "";
        // Only an explicit false skips the image. Both null and true go on to loadHead.
        if (showBgColor != null && !showBgColor) {
            loadHeadColor(headImageView, showName, defaultBgColor);
        } else {
            loadHead(headImageView, showName, headUrl, defaultBgColor);
        }
    }

    /**
     * @param headImageView  使用圆角组件
     * @param showName       显示用户名称，计算文字
     * @param headUrl        Base64 图片数据
     * @param avatarBg       背景色值
     * @param defaultBgColor 头像图片链接
     * @Deprecated 勿用
     */
    @Deprecated
    public static void loadHeadBase64(@NonNull HeadImageView headImageView, @NonNull String showName, String headUrl, String avatarBg, String defaultBgColor) {
        // When both inputs are empty, or in mode 7, defaultBgColor is passed in the URL position,
        // matching its parameter doc as the image link.
        boolean isEmptyData = TextUtils.isEmpty(headUrl) && TextUtils.isEmpty(avatarBg);
        if (isEmptyData || DeviceConfig.getMode() == 7) {
            loadHeadWithFlag(headImageView, showName, defaultBgColor, null);
            return;
        }

        Object objTag = headImageView.getTag(imageTagKey);
        // The tag here is compared with defaultBgColor, not headUrl, and the placeholder uses
        // avatarBg as its color.
        if (objTag == null || !TextUtils.equals(objTag.toString(), defaultBgColor)) {
            loadHeadColor(headImageView, showName, avatarBg);
            headImageView.setTag(imageTagKey, defaultBgColor);
        }

        // Empty data with a non-empty avatarBg shows only the color avatar in that color.
        if (TextUtils.isEmpty(headUrl)) {
            loadHeadColor(headImageView, showName, avatarBg);
            return;
        }

        final String BASE64KEY = "base64,";
        // Only the text after the first "base64," is decoded, so a prefix such as
        // data:image/png;base64, is dropped.
        if (headUrl.contains(BASE64KEY)) {
            int index = headUrl.indexOf(BASE64KEY);
            if (index != -1) {
                String base64Str = headUrl.substring(index + BASE64KEY.length());
                // Base64.decode throws IllegalArgumentException on malformed input.
                // decodeByteArray returns null when the bytes are not an image, and then whatever
                // the view already shows stays.
                byte[] decodedString = Base64.decode(base64Str, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                if (decodedByte == null) {
                    return;
                }
                headImageView.setImageBitmap(decodedByte);
                headImageView.showImage();
            }
        } else {
            // Data without the Base64 marker is not fetched as a URL. Only the color avatar is
            // shown.
            loadHeadColor(headImageView, showName, avatarBg);
        }
    }

    /**
     * 头像加载
     *
     * @param headImageView  使用圆角组件
     * @param showName       显示用户名称，计算文字
     * @param headUrl        Base64 图片数据
     * @param avatarBg       背景色值
     * @param defaultBgColor 头像图片链接
     * @param showBgColor    为 false 时只显示背景色
     */
    public static void loadHeadWithFallback(@NonNull HeadImageView headImageView, @NonNull String showName, String headUrl, String avatarBg, String defaultBgColor, Boolean showBgColor) {
        // In mode 7, defaultBgColor is used as the URL with an empty color, so the placeholder
        // color comes from getAvatarColor.
        if (DeviceConfig.getMode() == 7) {
            loadHead(headImageView, showName, defaultBgColor, "");
            return;
        }

        // Any non-empty headUrl goes down the Base64 path, which shows the color avatar if the
        // marker is missing.
        if (!TextUtils.isEmpty(headUrl)) {
            loadHeadBase64(headImageView, showName, headUrl, avatarBg, defaultBgColor);
        } else {
            if (showBgColor == null || showBgColor) {
                // defaultBgColor serves as the URL and avatarBg as the placeholder color.
                loadHead(headImageView, showName, defaultBgColor, avatarBg);
            } else {
                loadHeadColor(headImageView, showName, avatarBg);
            }
        }
    }

    /**
     * 使用TextView Tag记录标识，刷新缓存图片
     *
     * @param fileUrl   图片文件链接
     * @param bgColor   默认背景颜色：例 #2e6be5
     */
    public static void loadImageWithTag(@NonNull ImageView imageView, @NonNull TextView textView, @NonNull String text, String fileUrl, String bgColor, Boolean isReset) {
        // An empty URL draws only the placeholder and leaves the TextView tag unchanged.
        if (TextUtils.isEmpty(fileUrl)) {
            loadImageOrDefault(imageView, textView, text, bgColor, isReset);
            return;
        }

        Object objTag = textView.getTag();
        // Uses the TextView's plain tag, a separate slot from the imageTagKey slot used for head
        // views.
        if (objTag == null || !TextUtils.equals(objTag.toString(), fileUrl)) {
            loadImageOrDefault(imageView, textView, text, bgColor, isReset);
            textView.setTag(fileUrl);
        }
        // The TextView is handed to the loader along with the ImageView.
        ImageLoader2.getInstance().loadImage(imageView.getContext(), fileUrl, imageView, textView);
    }

    @Deprecated
    public static void loadImage(@NonNull ImageView imageView, @NonNull TextView textView, @NonNull String text, String fileUrl) {
        loadImageWithFlag(imageView, textView, text, fileUrl, null);
    }

    /**
     * 加载图片，通过bgColorFlag是否为true决定是否加载背景色
     *
     * @param bgColorFlag 是否加载背景色 true不加载
     */
    public static void loadImageWithFlag(@NonNull ImageView imageView, @NonNull TextView textView, @NonNull String showName, String fileUrl, Boolean bgColorFlag) {
        String defaultBgColor = "";
        // Only an explicit false skips the load. With an empty color and isReset true, this draws
        // the #2e6be5 default.
        if (bgColorFlag != null && !bgColorFlag) {
            loadImageOrDefault(imageView, textView, showName, defaultBgColor, true);
        } else {
            // With an empty color and isReset false, the placeholder becomes ImageSetter.showText
            // without a background color.
            loadImageWithTag(imageView, textView, showName, fileUrl, defaultBgColor, false);
        }
    }

    /**
     * @param imageUrl    Base64 图片数据
     * @param bgColor     默认背景颜色值（例 #2e6be5）
     * @param defaultIcon 默认图标资源地址
     */
    @Deprecated
    public static void loadImageBase64(@NonNull ImageView iv, @NonNull TextView tv, @NonNull String showName, String imageUrl, String bgColor, String defaultIcon) {
        tv.setVisibility(View.GONE);
        boolean isEmptyData = TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(bgColor);
        // In this case defaultIcon is passed to loadImage as the file URL.
        if (isEmptyData || DeviceConfig.getMode() == 7) {
            loadImage(iv, tv, showName, defaultIcon);
            return;
        }

        final String BASE64KEY = "base64,";
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains(BASE64KEY)) {
            int index = imageUrl.indexOf(BASE64KEY);
            if (index != -1) {
                String base64Str = imageUrl.substring(index + BASE64KEY.length());
                byte[] decodedString = Base64.decode(base64Str, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                if (decodedByte == null) {
                    // Data that cannot be decoded falls back to the default blue placeholder,
                    // unlike loadHeadBase64, which leaves the view as it is.
                    loadWithDefaultColor(iv, tv, showName);
                    return;
                }
                //将Base64字符串转成图片显示
                iv.setImageBitmap(decodedByte);
                // Returning here keeps the color placeholder below from covering the decoded
                // bitmap.
                return;
            }
        }

        // Without a usable Base64 image, bgColor is used if given, otherwise #2e6be5.
        if (!TextUtils.isEmpty(bgColor)) {
            loadWithColor(iv, tv, showName, bgColor);
        } else {
            loadWithDefaultColor(iv, tv, showName);
        }
    }

    /**
     * 默认占位图片
     *
     * @param defaultImage 占位图资源
     */
    public static void loadImageWithPlaceholder(@NonNull ImageView view, @NonNull TextView textView, @NonNull String content, String path, int defaultImage) {
        // An empty path shows only the text and starts no load.
        if (TextUtils.isEmpty(path)) {
            ImageSetter.showText(view, textView, content, "");
            return;
        }
        Object objTag = textView.getTag();
        if (objTag == null || !TextUtils.equals(objTag.toString(), path)) {
            ImageSetter.showText(view, textView, content, "");
            textView.setTag(path);
        }

        // defaultImage is handed to the loader as the placeholder.
        ImageLoader2.getInstance().loadImageWithPlaceholder(view.getContext(), path, defaultImage, view, textView);
    }


    /**
     * @param imageOptions 为空时使用默认配置
     * @Deprecated
     */
    @Deprecated
    public static void loadImageWithOptions(@NonNull ImageView view, @NonNull TextView textView, @NonNull String content, String path, RequestOptions imageOptions) {
        if (TextUtils.isEmpty(path)) {
            ImageSetter.showText(view, textView, content, "");
            return;
        }
        Object objTag = textView.getTag();
        if (objTag == null || !TextUtils.equals(objTag.toString(), path)) {
            ImageSetter.showText(view, textView, content, "");
            textView.setTag(path);
        }

        // A null argument gets a new RequestOptions so apply always receives an object.
        if (imageOptions == null) {
            imageOptions = new RequestOptions();
        }

        // Glide.with(view) ties the request to the lifecycle of the view's host.
        RequestBuilder<Drawable> gg = Glide.with(view).load(path);
        gg.apply(imageOptions);
        // The custom target, not Glide's default, puts the drawable into the view and hides the
        // TextView.
        gg.into(new VisibilityTarget(view, textView));
    }

    /**
     * 勿用
     *
     * @Deprecated
     */
    @Deprecated
    public static void loadImageFallback(@NonNull ImageView imageView, @NonNull TextView textView, @NonNull String content, String fileUrl, String avatarBg, String defaultBgColor, Boolean showBgColor) {
        // Mode 7 uses defaultBgColor as the file URL with an empty color.
        if (DeviceConfig.getMode() == 7) {
            loadImageWithTag(imageView, textView, content, defaultBgColor, "", false);
            return;
        }

        if (!TextUtils.isEmpty(fileUrl)) {
            // avatarBg becomes the background color and defaultBgColor the fallback icon URL in
            // loadImageBase64.
            loadImageBase64(imageView, textView, content, fileUrl, avatarBg, defaultBgColor);
        } else {
            if (showBgColor == null || showBgColor) {
                loadImageWithTag(imageView, textView, content, defaultBgColor, avatarBg, false);
            } else {
                loadImageOrDefault(imageView, textView, content, avatarBg, true);
            }
        }
    }

    /**
     * An explicit color is parsed with Color.parseColor and throws if invalid. An empty or null
     * color falls back to a color derived from the name.
     */
    public static void loadHeadColor(@NonNull HeadImageView headImageView, @NonNull String showName, String color) {
        String showText = AvatarTextUtils.getAvatarText(showName);
        if (!TextUtils.isEmpty(color)) {
            headImageView.setTextAvatar(Color.parseColor(color), showText);
        } else {
            int drawableColor = AvatarTextUtils.getAvatarColor(showName);
            headImageView.setTextAvatar(drawableColor, showText);
        }
    }

    /**
     * There are three outcomes. A non-empty bgColor draws that color. Otherwise isReset true draws
     * #2e6be5, and isReset false draws text only.
     */
    public static void loadImageOrDefault(@NonNull ImageView imageView, @NonNull TextView textView, @NonNull String content, String bgColor, boolean isReset) {
        if (!TextUtils.isEmpty(bgColor)) {
            loadWithColor(imageView, textView, content, bgColor);
        } else {
            if (isReset) {
                loadWithDefaultColor(imageView, textView, content);
            } else {
                ImageSetter.showText(imageView, textView, content, "");
            }
        }
    }

    /**
     * Glide target that shows either the TextView placeholder or the loaded image, never both.
     */
    public static class VisibilityTarget extends CustomViewTarget<ImageView, Drawable> {

        public final TextView textView;

        public VisibilityTarget(@NonNull ImageView imageView, @NonNull TextView textView) {
            super(imageView);
            this.textView = textView;
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            // view is the ImageView that CustomViewTarget holds from the constructor.
            view.setImageDrawable(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable placeholder) {
        }
    }
}
