/*
 * A Gson-mapped holder for a single value, read from the JSON key encrypt_email and exposed
 * through a getter and a setter.
 */
package com.zallavo.im.model.password;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {
    @SerializedName("encrypt_email")
    public String encrypt_email;

    public String getEncrypt_email() {
        return encrypt_email;
    }

    public void setEncrypt_email(String encrypt_email) {
        this.encrypt_email = encrypt_email;
    }
}
