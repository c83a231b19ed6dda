/*
 * Return-location choices held in two lists of Districts, one by district and one by business
 * area; read-only, and null until filled.
 */
package com.zalrenor.model;

import java.util.List;

/**
 * 还车网点实体
 */
public class SendCarAddress {

    private List<Districts> districts;//区县
    private List<Districts> commercialareas;//商圈

    public List<Districts> getDistricts() {
        return districts;
    }

    public List<Districts> getCommercialareas() {
        return commercialareas;
    }
}
