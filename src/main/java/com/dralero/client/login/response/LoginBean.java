/*
 * Plain holder for the token, code and user id of a login response.
 */
package com.dralero.client.login.response;

public class LoginBean {

    public String token;
    public String code;
    public String user_id;
}
