/*
 * Gson model for an app update check. datas describes the offered build: versions, download url,
 * description, size, checksum and whether the update is enforced. isAuto sits beside it as a flag
 * set through setAuto rather than by an annotated server field.
 */
package com.zallavo.im.net.http.response;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

public class UpdaterResponse extends BaseResponse {

    @SerializedName("datas")
    public Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public boolean isAuto;

    /**
     * Only datas is printed; isAuto is left out.
     */
    @Override
    public String toString() {
        return "UpdaterResponse{" +
                "datas=" + datas +
                '}';
    }

    /**
     * Details of the offered build; fields absent in the JSON stay null, or 0 for the numbers.
     */
    public static class Datas {
        @SerializedName("client_ver")
        public String client_ver;
        @SerializedName("client_ext_ver")
        public String client_ext_ver;
        @SerializedName("custom_version")
        public String custom_version;
        @SerializedName("download_url")
        public String download_url;
        @SerializedName("description")
        public String description;
        @SerializedName("file_md5")
        public String file_md5;

        /**
         * Read through isForceUpdate as a flag: 0 means optional.
         */
        @SerializedName("enforce")
        public int enforce;

        public int getEnforce() {
            return enforce;
        }

        /**
         * Any nonzero value forces the update, so 2 counts the same as 1.
         */
        public boolean isForceUpdate() {
            return this.enforce == 0 ? false : true;
        }

        /**
         * Size of the download as sent by the server; 0 when absent.
         */
        @SerializedName("file_size")
        public long file_size;

        public long getFile_size() {
            return file_size;
        }

        public String getFile_md5() {
            return file_md5;
        }

        public void setFile_md5(String file_md5) {
            this.file_md5 = file_md5;
        }

        public String getClient_ver() {
            return client_ver;
        }

        public void setClient_ver(String client_ver) {
            this.client_ver = client_ver;
        }

        public void setClient_ext_ver(String client_ext_ver) {
            this.client_ext_ver = client_ext_ver;
        }

        public String getCustom_version() {
            return custom_version;
        }

        public void setCustom_version(String custom_version) {
            this.custom_version = custom_version;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * enforce and file_size are not part of this text.
         */
        @Override
        public String toString() {
            return "Datas{" +
                    "client_ver='" + client_ver + '\'' +
                    ", client_ext_ver='" + client_ext_ver + '\'' +
                    ", custom_version='" + custom_version + '\'' +
                    ", download_url='" + download_url + '\'' +
                    ", description='" + description + '\'' +
                    ", file_md5='" + file_md5 + '\'' +                    '}';
        }
    }
}
