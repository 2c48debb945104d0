package com.qihoo.miniapp.video.framework.parser;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.qihoo.miniapp.video.data.bean.RecordVideoResultInfo;

/**
 * 从录制界面返回的 Intent 中解析录制结果。
 */
public interface IRecordVideoResultParser {

    @Nullable
    RecordVideoResultInfo parseRecordVideoResult(@Nullable Intent data);
}
