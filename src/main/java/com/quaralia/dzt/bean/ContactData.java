/*
 * Holds a list of phone contact entries. Several setters normalise input: identifiers, name and
 * phone become "" when null or empty, and spaces are removed from phone numbers. The email, letter
 * and photo setters store their values unchanged. The name getter never returns null.
 */
package com.quaralia.dzt.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.List;

/**
 *Phone contact Details
 * 手机联系人详情
 * */
public class ContactData {

    /**
     * Null until set, and no empty-list default is provided.
     */
    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Because the fields are public, assigning them directly skips the setter normalisation, which
     * is why getDisplay_name still guards against null.
     */
    public static class ListBean {

        public String id;

        public String display_name;

        public String phone;

        public String contact_id;

        public String letter;
        public Bitmap photo;
        public String email;

        public String getContact_id() {
            return contact_id;
        }

        public String getDisplay_name() {
            // Covers a direct field write of null. Fields filled through setDisplay_name are
            // already "" when the input was empty.
            if (display_name==null){
                return "";
            }
            return display_name;
        }

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        public String getLetter() {
            return letter;
        }

        public String getPhone() {
            return phone;
        }



        public Bitmap getPhoto() {
            return photo;
        }

        public void setContact_id(String contact_id) {
            // TextUtils.isEmpty treats both null and "" as empty, so either one is stored as "".
            this.contact_id = TextUtils.isEmpty(contact_id)?"":contact_id;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = TextUtils.isEmpty(display_name)?"":display_name;
        }

        public void setEmail(String email) {
            // Stores the value unchanged, so null stays null, unlike the identifier and name
            // setters.
            this.email = email;
        }

        public void setId(String id) {
            this.id = TextUtils.isEmpty(id)?"":id;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public void setPhone(String phone) {
            // Removes only the plain space character, so "12 34 56" becomes "123456". Tabs, dashes
            // and other separators are left in place.
            this.phone =  TextUtils.isEmpty(phone)?"":phone.replace(" ","");
        }

        public void setPhoto(Bitmap photo) {
            this.photo = photo;
        }

        @Override
        public String toString() {
            // The photo is printed with Bitmap's own toString, not its pixel data.
            return "ListBean{" +
                    "id='" + id + '\'' +
                    ", display_name='" + display_name + '\'' +
                    ", phone='" + phone + '\'' +
                    ", contact_id='" + contact_id + '\'' +
                    ", letter='" + letter + '\'' +
                    ", photo=" + photo +
                    ", email='" + email + '\'' +
                    '}';
        }
    }
}
