/*
 * Shared constant: a hidden, dot-prefixed scanner folder at the external storage root.
 */
package com.fennera.scanner.gallerydata;

import android.os.Environment;

public class DbConstant {
    public static final String folderPath  =  Environment.getExternalStorageDirectory() + "/.mToolScanner";

}
