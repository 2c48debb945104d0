/*
 * Entry points for opening the picker. Each pickImage or pickVideo overload fills a
 * PickImageOption and funnels into the five-argument pickImage, which caps the selection count and
 * calls PickImageActivity.start. PickImageOption is the Parcelable carried in the "imageOption"
 * extra, and its Parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.PhotoSelectCmd;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;

import java.util.ArrayList;

public class PickImageHelper {
    //多选的时候最大可选择的数量
    public static final int multiSelectMaxCount = 9;
    /**
     * Equals 3 × 1024 × 1024 = 3,145,728 bytes.
     */
    public static final long VIDEO_COMPRESS_SIZE = 3 * 1024 * 1024;

    /**
     * Field initializers are the defaults used when an option is built with the no-argument
     * constructor.
     */
    public static class PickImageOption implements Parcelable {
        public int titleResId = R.string.qh_choose;
        public boolean multiSelect = true;
        /**
         * Defaults to the helper's cap of 9, and pickImage clamps any larger value back to 9.
         */
        public int multiSelectMaxCount = PickImageHelper.multiSelectMaxCount;
        public boolean crop = false;
        public boolean isSupportCrop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        public boolean isSupportOrig = false;
        public boolean isSendOrig = false;
        public String doneBtnText;
        //1 图片，2 视频
        public int showMask = 1;
        /**
         * Milliseconds: 180 × 1000 = 180,000, or three minutes.
         */
        public int maxVideoDuration = 180 * 1000;
        public String overMaxVideoDurText;


        public PickImageOption() {
        }

        /**
         * Booleans are stored as one byte each, where a nonzero byte means true. A new field must
         * be added at the same position here and in writeToParcel, or every later field is read
         * misaligned.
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
            doneBtnText = in.readString();
            showMask = in.readInt();
            maxVideoDuration = in.readInt();
            overMaxVideoDurText = in.readString();
        }

        public static final Creator<PickImageOption> CREATOR = new Creator<PickImageOption>() {
            @Override
            public PickImageOption createFromParcel(Parcel in) {
                return new PickImageOption(in);
            }

            @Override
            public PickImageOption[] newArray(int size) {
                return new PickImageOption[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(titleResId);
            dest.writeByte((byte) (multiSelect ? 1 : 0));
            dest.writeInt(multiSelectMaxCount);
            dest.writeByte((byte) (crop ? 1 : 0));
            dest.writeByte((byte) (isSupportCrop ? 1 : 0));
            dest.writeInt(cropOutputImageWidth);
            dest.writeInt(cropOutputImageHeight);
            dest.writeByte((byte) (isSupportOrig ? 1 : 0));
            dest.writeByte((byte) (isSendOrig ? 1 : 0));
            dest.writeString(doneBtnText);
            dest.writeInt(showMask);
            dest.writeInt(maxVideoDuration);
            dest.writeString(overMaxVideoDurText);
        }
    }

    /**
     * Uses default options with original-size sending turned off, request code 4 and no
     * preselected list.
     */
    public static void pickImage(Context activity, boolean oriSend, PhotoSelectCmd imageCmd) {
        PickImageOption option = new PickImageOption();
        option.isSupportOrig = false;
        pickImage(activity, 4, option, imageCmd, null);
    }

    /**
     * Single selection with showMask 2, the value the field's own comment marks as video.
     */
    public static void pickVideo(Context activity, PhotoSelectCmd imageCmd) {
        PickImageOption option = new PickImageOption();
        option.multiSelect = false;
        option.showMask = 2;
        pickImage(activity, 4, option, imageCmd, null);
    }

    public static void pickImage(Context activity, PickImageOption imageOption, PhotoSelectCmd imageCmd) {
        pickImage(activity, 4, imageOption, imageCmd, null);
    }

    /**
     * The context must be an Activity, because it is cast before start() is called. The cap
     * changes the caller's option object in place: for example, 12 becomes 9, while values of 9 or
     * less, including zero or negative ones, are left unchanged.
     */
    public static void pickImage(Context activity, int requestCode, PickImageOption imageOption, PhotoSelectCmd imageCmd, ArrayList<PhotoInfo> selectedList) {
        if (imageOption.multiSelectMaxCount > 9) {
            imageOption.multiSelectMaxCount = 9;
        }
        PickImageActivity.start((Activity) activity, requestCode, imageOption, imageCmd, selectedList);
    }

}
