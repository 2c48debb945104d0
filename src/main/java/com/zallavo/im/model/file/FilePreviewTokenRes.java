/*
 * Gson response body for a file preview token: the datas object is read into PreviewToken, whose
 * preview_token key fills previewToken.
 */
package com.zallavo.im.model.file;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import org.jetbrains.annotations.Nullable;

@Keep
public final class FilePreviewTokenRes extends BaseResponse {
    @SerializedName("datas")
    @Nullable
    public PreviewToken datas;

    @Nullable
    public final PreviewToken getDatas() {
        return datas;
    }

    public final void setDatas(@Nullable PreviewToken datas) {
        this.datas = datas;
    }

    public static final class PreviewToken {
        @SerializedName("preview_token")
        @Nullable
        public String previewToken = "";

        @Nullable
        public final String getPreviewToken() {
            return previewToken;
        }

        public final void setPreviewToken(@Nullable String previewToken) {
            this.previewToken = previewToken;
        }
    }
}
