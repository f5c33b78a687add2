/*
 * Mutable holder for one list row: an integer type, a drawable id, content text and extra-info
 * text. Each field has a getter and setter with no checks, and the ints start at 0 and the strings
 * at null until set.
 */
package com.talberio.v2pay.model;

public class NormalListItemModel {

    private int mType;
    private int mDrawableId;
    private String mContent;
    private String mExtraInfo;

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public void setDrawableId(int mDrawableId) {
        this.mDrawableId = mDrawableId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(String mExtraInfo) {
        this.mExtraInfo = mExtraInfo;
    }
}
