package app.ec.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 基于业务扩展的第三方图片加载引擎委托
 */
public interface ImageEngineDelegator {


    /**
     * 加载图片为{@link Bitmap}
     *
     * @param context 上下文
     * @param path    图片路径
     * @return {@link Bitmap}
     */
    @NotNull
    Bitmap loadBitmap(@NotNull Context context, @Nullable String path);

    /***
     * 图片加载
     * @param context   上下文
     * @param url       图片路径
     * @param target    目标ImageView
     * @param errorRes  占位图
     * @param param     参数
     */
    void loadImage(@Nullable Context context,
                   @Nullable String url,
                   @Nullable ImageView target,
                   @Nullable Drawable errorRes,
                   @Nullable JsonObject param);


    /**
     * 图片加载
     *
     * @param context  上下文
     * @param uri      图片Uri
     * @param target   目标ImageView
     * @param errorRes 占位图
     * @param param    参数
     */
    void loadImageFromUri(@Nullable Context context, @Nullable Uri uri, @Nullable ImageView target, @Nullable Drawable errorRes, @Nullable JsonObject param);

    /**
     * 图片加载
     *
     * @param context  上下文
     * @param bitmap   图片
     * @param target   目标ImageView
     * @param errorRes 占位图
     * @param param    参数
     */
    void loadImageFromBitmap(@Nullable Context context, @Nullable Bitmap bitmap, @Nullable ImageView target, @Nullable Drawable errorRes, @Nullable JsonObject param);

    /**
     * 图片加载
     *
     * @param context  上下文
     * @param res      图片资源
     * @param target   目标ImageView
     * @param errorRes 占位图
     * @param param    参数
     */
    void loadImageFromResource(@Nullable Context context, @Nullable @DrawableRes Integer res, @Nullable ImageView target, @Nullable Drawable errorRes, @Nullable JsonObject param);

    /**
     * 加载图片为{@link Drawable}
     *
     * @param context 上下文
     * @param path    图片路径
     * @return {@link Drawable}
     */
    @NotNull
    Drawable loadDrawable(@NotNull Context context, @Nullable String path);
}
