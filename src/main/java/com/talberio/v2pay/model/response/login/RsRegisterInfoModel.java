package com.talberio.v2pay.model.response.login;

/**
 * Stored registration of the logged-in merchant, as get_register_info answers it.
 */
public class RsRegisterInfoModel {

    private String username;
    private String name;
    private String email;
    private String address;
    private String country;
    private String currency;
    private String mcc;
    private String registration_status;

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMcc() {
        return mcc;
    }

    public String getRegistration_status() {
        return registration_status;
    }
}
