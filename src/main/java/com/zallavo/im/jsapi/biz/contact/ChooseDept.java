/*
 * Holds one picked department as name, member count and id, all kept as strings for the page's
 * JSON reply; setters return this so calls can be chained.
 */
package com.zallavo.im.jsapi.biz.contact;

public class ChooseDept {
    public String name;
    public String count;
    public String id;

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
