/*
 * A terms article with title and body as text; read-only, and null until filled.
 */
package com.zalrenor.model;

/**
 * 条款（文章）实体
 */
public class Term {

    private String title;//标题
    private String content;//内容

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
