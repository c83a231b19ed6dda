/*
 * FileProvider subclass that adds no behaviour, only a separate class name.
 */
package com.zalrenor.provide;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider{
}
