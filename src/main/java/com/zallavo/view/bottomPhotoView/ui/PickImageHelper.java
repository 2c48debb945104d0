/*
 * Carries the photo picker's settings and starts the picker screen with them. PickImageOption
 * holds the settings and is sent to the picker as a Parcelable. launch caps the multi-select count
 * before it hands the option, the callback and any photos already chosen to PickImageActivity.
 * launchDefault uses a fixed request code and passes no chosen photos.
 */
package com.zallavo.view.bottomPhotoView.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quaralia.ccim.R;
import com.zallavo.libs.BuildConfig;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;

import app.photo.select.PhotoSelectCallback;

import java.util.ArrayList;

public class PickImageHelper {

    /**
     * Upper bound on how many items can be picked: 100 when BuildConfig.isDebug is true, otherwise
     * 9. It is also the default multiSelectMaxCount, and launch clamps any larger request down to
     * it.
     */
    public static final int MAX_SELECT_COUNT = BuildConfig.isDebug ? 100 : 9;

    /**
     * A newly built option uses the default values below; the picker screens read it back from an
     * Intent or Bundle through CREATOR.
     */
    public static class PickImageOption implements Parcelable {
        public int titleResId = R.string.choose;    // title 的资源id
        public String doneBtnText;                  // 发送按钮文字
        public boolean multiSelect = true;          // 是否多选
        public int multiSelectMaxCount = MAX_SELECT_COUNT;     // 多选最大数
        public boolean crop = false;                // 是否裁剪
        public boolean isSupportCrop = false;           // 是否支持剪切功能
        public int cropOutputImageWidth = 720;      // crop 输出的图片宽
        public int cropOutputImageHeight = 720;      // crop 输出的图片高

        public boolean isSupportOrig = false;       // 是否支持原图，如打开，可以在界面上看到原图按钮
        public boolean isSendOrig = false;          // 是否发送原图，打开后默认原图老打开
        public boolean isInProtection = false;      // 是否在消息保护模式中

        public String messagePwd;                   // 消息的解锁密码

        public boolean includeVideo;                    // 是否包含视频,图片视频混合使用
        /**
         * 3 * 60 * 1000 = 180000 ms, which is three minutes.
         */
        public int maxVideoDuration = 3 * 60 * 1000;    // 最大发送视频时长，单位毫秒
        public String overMaxVideoDurText;              // 超长视频提示

        public PickImageOption() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean is written as one byte, 1 or 0. The write order must match the read
            // order in PickImageOption(Parcel) field for field, or every value after the first
            // mismatch is read into the wrong field.
            dest.writeInt(titleResId);
            dest.writeByte(multiSelect ? (byte) 1 : (byte) 0);
            dest.writeInt(multiSelectMaxCount);
            dest.writeByte(crop ? (byte) 1 : (byte) 0);
            dest.writeByte(isSupportCrop ? (byte) 1 : (byte) 0);
            dest.writeInt(cropOutputImageWidth);
            dest.writeInt(cropOutputImageHeight);
            dest.writeByte(isSupportOrig ? (byte) 1 : (byte) 0);
            dest.writeByte(isSendOrig ? (byte) 1 : (byte) 0);
            dest.writeByte(isInProtection ? (byte) 1 : (byte) 0);
            dest.writeString(doneBtnText);
            dest.writeByte(includeVideo ? (byte) 1 : (byte) 0);
            dest.writeInt(maxVideoDuration);
            dest.writeString(overMaxVideoDurText);
            dest.writeString(messagePwd);
        }

        /**
         * Reads in exactly the order writeToParcel wrote. Any nonzero byte counts as true.
         */
        public PickImageOption(Parcel in) {
            titleResId = in.readInt();
            multiSelect = in.readByte() != 0;
            multiSelectMaxCount = in.readInt();
            crop = in.readByte() != 0;
            isSupportCrop = in.readByte() != 0;
            cropOutputImageWidth = in.readInt();
            cropOutputImageHeight = in.readInt();
            isSupportOrig = in.readByte() != 0;
            isSendOrig = in.readByte() != 0;
            isInProtection = in.readByte() != 0;
            doneBtnText = in.readString();
            includeVideo = in.readByte() != 0;
            maxVideoDuration = in.readInt();
            overMaxVideoDurText = in.readString();
            messagePwd = in.readString();
        }

        /**
         * Parcelable needs this static CREATOR to rebuild the option, for example when the
         * activity calls getParcelableExtra.
         */
        public static final Parcelable.Creator<PickImageOption> CREATOR = new Parcelable
                .Creator<PickImageOption>() {
            @Override
            public PickImageOption createFromParcel(Parcel source) {
                return new PickImageOption(source);
            }

            @Override
            public PickImageOption[] newArray(int size) {
                return new PickImageOption[size];
            }
        };
    }

    /**
     * 打开图片选择器
     * @param imageOption 图片选择器配置
     * @param doneCallback 选择后会调用该callback, 当不设置时，图片选中后，界面finish并返回
     * @param hasSelected 已经选中的照片，设置到图片选择器页面
     */
    public static void launch(Context activity, int requestCode, PickImageOption imageOption,
                              PhotoSelectCallback doneCallback, ArrayList<PhotoInfo> hasSelected) {
        // Changes the caller's own option object. For example, a request for 20 becomes 9 when the
        // cap is 9. Values at or below the cap, including zero, pass through unchanged.
        if(imageOption.multiSelectMaxCount > MAX_SELECT_COUNT) {
            imageOption.multiSelectMaxCount = MAX_SELECT_COUNT;
        }
        // The Context is cast to Activity, so passing a non-Activity context throws
        // ClassCastException.
        PickImageActivity.start(((Activity) activity), requestCode, imageOption, doneCallback,
                hasSelected);
    }

    /**
     * 以默认请求码打开图片选择器，没有已选中的照片
     */
    public static void launchDefault(Context context, PickImageOption imageOption,
                                     PhotoSelectCallback callback) {
        // Uses request code 4 and passes null for the already-selected list.
        launch(context, 4, imageOption, callback, null);
    }
}
