/*
 * Stand-in for com.google.android.gms.drive.DriveContents (Google Drive): the bytes of a file being
 * downloaded, or of a new file being written before DriveResourceClient.createFile uploads them.
 */
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    final InputStream inputStream;
    final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    DriveContents(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
