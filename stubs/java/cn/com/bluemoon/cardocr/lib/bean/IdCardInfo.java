/*
 * Stand-in for the card-OCR library's IdCardInfo (ID-card recognition is not rebuilt): what was
 * read off an ID card - the number, the name - and the card picture's path. Without OCR the
 * recognised fields stay empty.
 */
package cn.com.bluemoon.cardocr.lib.bean;

import java.io.Serializable;

public class IdCardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String name = "";
    private String imageUrl;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
