/*
 * Stand-in for PictureSelector's PictureConfig: the request code the picker answers under by
 * default and the single selection mode (the only one the app asks for).
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int SINGLE = 1;
}
