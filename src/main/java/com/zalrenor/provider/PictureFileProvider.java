/*
 * FileProvider subclass that adds no behaviour, only a separate class name.
 */
package com.zalrenor.provider;

import android.support.v4.content.FileProvider;

public class PictureFileProvider extends FileProvider {
}
