package com.talberio.v2pay.model;

/**
 * A list row with a text and a selected flag.
 */
public class SelectItemModel {

    private String content;
    /**
     * False until setSelected(true) is called.
     */
    private boolean selected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
