package com.quaralia.app.view;

import com.quaralia.valvirio.features.mutualpull.WplPushTranslaterActivity;

import meta.Metadata2;

/**
 * 页面功能：消息推送透传转发activity
 *
 */
@Metadata2
public class PushTranslaterActivity extends WplPushTranslaterActivity {
}
