/*
 * Kept data class carrying one file id, so shrinkers leave its field name intact.
 */
package com.zallavo.im.model.file

import androidx.annotation.Keep

@Keep
data class FilePreviewTokenReq(val fid: String)
