/*
 * Plain data holder for one saved login's user name, password and last-login flag.
 */
package com.talberio.v2pay.room.entity;

public class TbLoginAccount {

    public int id;

    public String userName;

    public String password;

    public Boolean isLastLogin;
}
