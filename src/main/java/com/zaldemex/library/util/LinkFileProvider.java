/*
 * FileProvider subclass with no changes; all of its behavior is inherited.
 */
package com.zaldemex.library.util;

import android.support.v4.content.FileProvider;

public class LinkFileProvider extends FileProvider {

}
