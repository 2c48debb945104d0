/*
 * Holds the child views of one mini-app card message row so that binding code can fill them
 * without looking them up again. The constructor resolves every view once by ID. Through the
 * Kotlin runtime checks, it fails at once if any ID is missing from the inflated layout. The
 * public fields and the getters then return those same objects. The layout exposes two overlapping
 * groups of content views under different naming styles: a logo, name and image in one, and an
 * avatar, name, title, picture and description in the other. It also has a title, a time and two
 * container views.
 */
package app.chat.message;

import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MiniAppCardHolder extends BaseMessageViewHolder {
    @NotNull
    public View msgRoot;
    @NotNull
    public TextView titleText;
    @NotNull
    public SimpleDraweeView appLogo;
    @NotNull
    public SimpleDraweeView bodyImage;
    @NotNull
    public TextView appName;
    @NotNull
    public SimpleDraweeView appAvatar;
    @NotNull
    public TextView appNameText;
    @NotNull
    public TextView bodyTitle;
    @NotNull
    public TextView timeText;
    @NotNull
    public SimpleDraweeView bodyPicture;
    @NotNull
    public TextView bodyDesc;
    @NotNull
    public View normalLayout;
    @NotNull
    public View bigLayout;

    /**
     * After each lookup, checkExpressionValueIsNotNull throws, quoting the lookup in its message,
     * if the result is null. So a layout that lacks any of these IDs fails here, while the holder
     * is being built, rather than later during binding.
     */
    public MiniAppCardHolder(@NotNull View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        View child = view.findViewById(R.id.ll_msg_root);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.ll_msg_root)");
        this.msgRoot = child;
        // msgRoot and the two containers stay plain View, while the others are cast to their
        // widget class. A layout that puts a different widget under one of these IDs throws
        // ClassCastException here.
        child = view.findViewById(R.id.tv_title);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.tv_title)");
        this.titleText = (TextView) child;
        child = view.findViewById(R.id.sdv_mini_app_logo);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.sdv_mini_app_logo)");
        this.appLogo = (SimpleDraweeView) child;
        // sdvBodyImage and sdv_body_image are different IDs, so bodyImage and bodyPicture are two
        // distinct views; in the same way, tv_mini_app_name and tvAppName give two views, appName
        // and appNameText.
        child = view.findViewById(R.id.sdvBodyImage);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.sdvBodyImage)");
        this.bodyImage = (SimpleDraweeView) child;
        child = view.findViewById(R.id.tv_mini_app_name);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.tv_mini_app_name)");
        this.appName = (TextView) child;
        child = view.findViewById(R.id.aivAppAvatar);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.aivAppAvatar)");
        this.appAvatar = (SimpleDraweeView) child;
        child = view.findViewById(R.id.tvAppName);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.tvAppName)");
        this.appNameText = (TextView) child;
        child = view.findViewById(R.id.tvBodyTitle);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.tvBodyTitle)");
        this.bodyTitle = (TextView) child;
        child = view.findViewById(R.id.tv_Time);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.tv_Time)");
        this.timeText = (TextView) child;
        child = view.findViewById(R.id.sdv_body_image);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.sdv_body_image)");
        this.bodyPicture = (SimpleDraweeView) child;
        child = view.findViewById(R.id.tv_body_desc);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.tv_body_desc)");
        this.bodyDesc = (TextView) child;
        child = view.findViewById(R.id.ll_normal);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.ll_normal)");
        this.normalLayout = child;
        child = view.findViewById(R.id.ll_big);
        Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.ll_big)");
        this.bigLayout = child;
    }

    /**
     * Each getter returns the view cached by the constructor; nothing is looked up again.
     */
    @NotNull
    public final SimpleDraweeView getAppAvatar() {
        return this.appAvatar;
    }

    @NotNull
    public final TextView getAppNameText() {
        return this.appNameText;
    }

    @NotNull
    public final TextView getBodyDesc() {
        return this.bodyDesc;
    }

    @NotNull
    public final SimpleDraweeView getBodyPicture() {
        return this.bodyPicture;
    }

    @NotNull
    public final TextView getTimeText() {
        return this.timeText;
    }

    @NotNull
    public final TextView getBodyTitle() {
        return this.bodyTitle;
    }

    @NotNull
    public final View getBigLayout() {
        return this.bigLayout;
    }

    @NotNull
    public final View getMsgRoot() {
        return this.msgRoot;
    }

    @NotNull
    public final View getNormalLayout() {
        return this.normalLayout;
    }

    @NotNull
    public final SimpleDraweeView getBodyImage() {
        return this.bodyImage;
    }

    @NotNull
    public final SimpleDraweeView getAppLogo() {
        return this.appLogo;
    }

    @NotNull
    public final TextView getAppName() {
        return this.appName;
    }

    @NotNull
    public final TextView getTitleText() {
        return this.titleText;
    }
}
