package com.raldetra.model;

import com.zallavo.sdk.api.StringPair;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;

import conference.media.VideoCapturerConfig;

import java.util.ArrayList;
import java.util.List;

import t.a.e0;
import t.a.f0;
import t.a.l_2;
import t.a.s_2;
import t.a.t_2;
import t.b.f1;
import t.b.h1;
import t.b.j1;

/**
 * Builds media options from fixed sizes and bitrates.
 */
public class ConferenceUtils {
    public static final int CAPTURER_HEIGHT = 352;
    public static final int CAPTURER_WIDTH = 288;
    public static final int MAXBITRATEKBPS = 96;
    public static final int MAXBITRATEKBPS_H = 500;
    public static final int MAXBITRATEKBPS_SCREEN = 2025;

    /**
     * A null list gives an empty list, never null. Duplicate uids are kept, in input order.
     */
    public static ArrayList<Long> converToLongArray(List<KKIdUser> list) {
        ArrayList<Long> arrayList = new ArrayList<>();
        if (list != null) {
            for (KKIdUser user : list) {
                arrayList.add(user.getUid());
            }
        }
        return arrayList;
    }

    public static ArrayList<StringPair> converToStringPairs(UserStatusUpdateInfo userStatusUpdateInfo) {
        return userStatusUpdateInfo.toKeyValues();
    }

    public static f1 createPublishOptions(boolean isAudio) {
        // Each codec entry is built with MAXBITRATEKBPS_H (500). They are added VP8 first, then
        // H264, then VP9.
        f0 h264Pvo = new f0(new e0(t_2.H264), MAXBITRATEKBPS_H);
        f0 vp8Pvo = new f0(new e0(t_2.VP8), MAXBITRATEKBPS_H);
        f0 vp9Pvo = new f0(new e0(t_2.VP9), MAXBITRATEKBPS_H);

        f1.b videoBuilder = f1.a();
        videoBuilder.a(vp8Pvo);
        videoBuilder.a(h264Pvo);
        videoBuilder.a(vp9Pvo);

        return videoBuilder.b();
    }

    public static f1 createShareScreenPublishOptions() {
        f0 h264Pvo = new f0(new e0(t_2.H264), MAXBITRATEKBPS_SCREEN);
        f0 vp8Pvo = new f0(new e0(t_2.VP8), MAXBITRATEKBPS_SCREEN);
        f0 vp9Pvo = new f0(new e0(t_2.VP9), MAXBITRATEKBPS_SCREEN);

        f1.b videoBuilder = f1.a();
        // Entries carry MAXBITRATEKBPS_SCREEN (2025), with H264 added ahead of VP9.
        videoBuilder.a(h264Pvo);
        videoBuilder.a(vp9Pvo);

        return videoBuilder.b();
    }

    public static VideoCapturerConfig createVideoCapturer(boolean isFrontCamera) {
        return VideoCapturerConfig.create(CAPTURER_WIDTH, CAPTURER_HEIGHT, 15, true);
    }


    public static j1 getSubscribeOptions(boolean audio, boolean video, h1 kkVideoFrameInfo) {
        int w = 0;
        int h = 0;
        int frameRate = 0;

        // Without frame info, or with an empty list, size and frame rate stay 0. Otherwise only
        // the first entry is used.
        if (kkVideoFrameInfo != null &&
                kkVideoFrameInfo.g != null &&
                kkVideoFrameInfo.g.b != null &&
                kkVideoFrameInfo.g.b.size() > 0) {

            w = kkVideoFrameInfo.g.b.get(0).a;
            h = kkVideoFrameInfo.g.b.get(0).b;
            frameRate = kkVideoFrameInfo.g.b.get(0).c;
        }

        j1.d_2.a videoBuilder = j1.d_2.f();
        videoBuilder.e(w, h);
        videoBuilder.c(0);
        videoBuilder.d(frameRate);
        // Video codecs are added as H264, VP8, VP9, and audio follows as OPUS then PCMU.
        videoBuilder.a(new e0(t_2.H264));
        videoBuilder.a(new e0(t_2.VP8));
        videoBuilder.a(new e0(t_2.VP9));
        j1.d_2 v = videoBuilder.b();

        j1.b.a audioBuilder = j1.b.a();
        audioBuilder.a(new l_2(s_2.OPUS));
        audioBuilder.a(new l_2(s_2.PCMU));
        j1.b audioOptions = audioBuilder.b();

        // The argument order here is video then audio, the reverse of this method's parameters.
        j1.c_2 optionsBuilder = j1.a(video, audio);
        optionsBuilder.b(audioOptions);
        optionsBuilder.c(v);
        j1 options = optionsBuilder.a();


        return options;
    }

}
