/*
 * Mutable pair of display text and an integer picture id, set and read through plain accessors.
 */
package com.talberio.v2pay.model;

public class MainNumberModel {

    private String displayInfo;
    private int picId;

    public String getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(String displayInfo) {
        this.displayInfo = displayInfo;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }
}
