/*
 * Plain holder pairing a file path with its tag.
 */
package com.fennera.scanner.database;

public class TagItem {
    public String mPath;
    public String mTag;
}
