package com.talberio.v2pay.model.response.login;

/**
 * Stored registration of the logged-in merchant, as get_register_info answers it.
 */
public class RsRegisterInfoModel {

    /**
     * The field names are the reply keys. There are no accessors.
     */
    private String username;
    private String name;
    private String email;
    private String address;
    private String country;
    private String currency;
    private String mcc;
    private String registration_status;
}
