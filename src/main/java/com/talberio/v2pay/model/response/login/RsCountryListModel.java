package com.talberio.v2pay.model.response.login;

/**
 * One country entry. isSelected starts false and is changed only by setSelected.
 */
public class RsCountryListModel {

    private int country_id;
    private String country_name;
    private boolean isSelected;

    public int getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
