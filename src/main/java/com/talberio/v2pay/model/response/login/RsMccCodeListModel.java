/*
 * Holds one selectable list entry: an int mci, a String mcn, and a selection flag that stays false
 * until setSelected(true) is called.
 */
package com.talberio.v2pay.model.response.login;

public class RsMccCodeListModel {

    private int mci;
    private String mcn;
    private boolean isSelected;

    public int getMci() {
        return mci;
    }

    public void setMci(int mci) {
        this.mci = mci;
    }

    public String getMcn() {
        return mcn;
    }

    public void setMcn(String mcn) {
        this.mcn = mcn;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
