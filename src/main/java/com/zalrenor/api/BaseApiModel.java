/*
 * Serializable holder that pairs a BaseRestApi instance with a one-argument callback receiving it;
 * neither constructor sets baseRestApi, so it stays null until assigned.
 */
package com.zalrenor.api;

import foundation.callback.ICallback1;

import java.io.Serializable;

public class BaseApiModel implements Serializable {
    public BaseRestApi baseRestApi;
    public ICallback1<BaseRestApi> restApiCallback;
    public  BaseApiModel(ICallback1<BaseRestApi> restApiCallback){
        this.restApiCallback=restApiCallback;
    }
    public BaseApiModel(){}

}
