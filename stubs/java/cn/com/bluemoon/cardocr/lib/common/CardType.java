/*
 * Stand-in for the card-OCR library's CardType: which document a photo is of.
 */
package cn.com.bluemoon.cardocr.lib.common;

public enum CardType {
    TYPE_ID_CARD_FRONT, TYPE_ID_CARD_BACK, TYPE_DRIVING_LICENSE_XINGSHI, HAND_FACE
}
