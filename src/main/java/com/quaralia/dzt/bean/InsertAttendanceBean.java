package com.quaralia.dzt.bean;

/**
 * A one-tap attendance record: where the person is (address, longitude area_jd, latitude area_wd,
 * province area1, city area2, district area3) and the auth code that signs it.
 */
public class InsertAttendanceBean {

    public String attendlocation;
    public String area_jd;
    public String area_wd;
    public String area1;
    public String area2;
    public String area3;
    public String auth;

    public String getAttendlocation() {
        return attendlocation;
    }

    public void setAttendlocation(String attendlocation) {
        this.attendlocation = attendlocation;
    }

    public String getArea_jd() {
        return area_jd;
    }

    public void setArea_jd(String area_jd) {
        this.area_jd = area_jd;
    }

    public String getArea_wd() {
        return area_wd;
    }

    public void setArea_wd(String area_wd) {
        this.area_wd = area_wd;
    }

    public String getArea1() {
        return area1;
    }

    public void setArea1(String area1) {
        this.area1 = area1;
    }

    public String getArea2() {
        return area2;
    }

    public void setArea2(String area2) {
        this.area2 = area2;
    }

    public String getArea3() {
        return area3;
    }

    public void setArea3(String area3) {
        this.area3 = area3;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
