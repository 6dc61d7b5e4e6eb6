/*
 * Plain holder for one scanned code's content, type and image path.
 */
package com.fennera.scanner.database;

public class BarCodeItem {
    public String mContent;
    public String mType;
    public String mImagePath;
}
