/*
 * Event that carries only the prompt text; the constructor stores it unchanged.
 */
package com.zalrenor.event;

/**
 * 登录失效，需要重新登录；msg 为提示文字。
 */
public class LoginEvent {

    public String msg;

    public LoginEvent(String msg) {
        this.msg = msg;
    }
}
