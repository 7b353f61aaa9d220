/*
 * Plain mutable holder of three boolean flags, one int count and five string values. Each field
 * has one getter and one setter that read or write it with no checks. A new instance therefore has
 * false flags, a zero total and null strings until set.
 */
package com.zalnevik.photouploader.model;

public class Configuration {
    private boolean fan;
    private boolean admob;
    /**
     * total is stored as given, with no range check, so negative values are kept too.
     */
    private int total;
    private String aid;
    private String abanner;
    private String fbfid;
    private String fid;
    private String fbid;
    private boolean fist;

    public String getFbfid() {
        return fbfid;
    }

    public void setFbfid(String fbfid) {
        this.fbfid = fbfid;
    }

    public String getFbid() {
        return fbid;
    }

    public String getAbanner() {
        return abanner;
    }

    public void setAbanner(String abanner) {
        this.abanner = abanner;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public boolean isAdmob() {
        return admob;
    }

    public void setAdmob(boolean admob) {
        this.admob = admob;
    }

    public boolean isFan() {
        return fan;
    }

    public void setFan(boolean fan) {
        this.fan = fan;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public boolean isFist() {
        return fist;
    }

    public void setFist(boolean fist) {
        this.fist = fist;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
