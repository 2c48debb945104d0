/*
 * Reads a RecordVideoResultInfo parcelable from a result Intent under a fixed extra key.
 */
package com.qihoo.miniapp.video.feature.record;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.qihoo.miniapp.video.data.bean.RecordVideoResultInfo;
import com.qihoo.miniapp.video.framework.parser.IRecordVideoResultParser;

/**
 * 告知使用者如何从调用录制视频方法的返回值中获取解析后的内容
 *
 */

public final class RecordVideoResultParser implements IRecordVideoResultParser {
    @Nullable
    @Override
    public RecordVideoResultInfo parseRecordVideoResult(@Nullable Intent data) {
        // Returns null both for a null Intent and for an Intent that lacks the extra.
        RecordVideoResultInfo result = null;
        if(data != null) {
            result = data.getParcelableExtra("EXTRA_record_video_result_info");
        }
        return result;
    }
}
