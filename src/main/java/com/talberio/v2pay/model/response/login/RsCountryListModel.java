package com.talberio.v2pay.model.response.login;

/**
 * One country entry, as country_list answers it.
 */
public class RsCountryListModel {

    /**
     * No accessors exist. The fields are only filled by parsing.
     */
    private int country_id;
    private String country_name;
}
