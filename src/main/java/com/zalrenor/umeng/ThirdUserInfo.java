/*
 * Plain holder for the user data returned by a third-party login: access_token, id, name,
 * headimgurl and sex. Each is kept as a string with its own getter and setter.
 */
package com.zalrenor.umeng;

/**
 * 第三方登录取得的用户信息。
 */
public class ThirdUserInfo {

    private String access_token;

    private String id;

    private String name;

    private String headimgurl;

    private String sex;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
