/*
 * Holder pairing Drive metadata with a date and a local file.
 */
package camera.scanner.v3.model;

import com.google.android.gms.drive.Metadata;

import java.io.File;
import java.util.Date;

public class DriveData{

    public Metadata metadata;

    public Date date;

    public File file;

}
