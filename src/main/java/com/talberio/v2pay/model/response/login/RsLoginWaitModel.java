package com.talberio.v2pay.model.response.login;

/**
 * Data of a login reply with status 421: the account's registration is not approved yet.
 */
public class RsLoginWaitModel {

    /**
     * Kept as the reply sends it; no status values are checked here.
     */
    private String registration_status;

    public String getRegistration_status() {
        return registration_status;
    }
}
