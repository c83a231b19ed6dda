/*
 * Result of a third-party login: a token, the bound phone number and the user id, all read-only
 * text.
 */
package com.zalrenor.model;

/**
 * 第三方登录返回实体
 */
public class Three {

    private String token;
    private String phone;//绑定的手机号
    private String userId;//用户ID

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }
}
