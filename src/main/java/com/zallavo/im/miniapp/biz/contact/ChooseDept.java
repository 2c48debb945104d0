/*
 * Holds a picked department's name, member count and ID as strings for the JSON reply to the page.
 * Each setter returns this, so calls can be chained.
 */
package com.zallavo.im.miniapp.biz.contact;

public class ChooseDept {

    public String name;

    public String count;

    public String id;


    /**
     * count and id arrive already as text, e.g. a member count of 12 is stored as "12".
     */
    public ChooseDept(String name, String count, String id) {
        this.name = name;
        this.count = count;
        this.id = id;
    }

    public String getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ChooseDept setCount(String count) {
        this.count = count;
        return this;
    }

    public ChooseDept setId(String id) {
        this.id = id;
        return this;
    }

    public ChooseDept setName(String name) {
        this.name = name;
        return this;
    }
}
