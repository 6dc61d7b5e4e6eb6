// Stand-in for ir.mahdi.mzip.zip.ZipArchive (served only by JitPack): hands the work on to zip4j.
package ir.mahdi.mzip.zip;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;

/**
 * Writes a file or a folder into a zip archive, AES-encrypted when a password is given.
 */
public class ZipArchive {

    /**
     * Zips src (a file, or a folder with its contents) into dest. An empty password leaves the
     * archive unencrypted. Failures are printed, as the callers check for the archive afterwards.
     */
    public void zip(String src, String dest, String password) {
        try {
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            if (password != null && password.length() > 0) {
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
                parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
                parameters.setPassword(password);
            }
            ZipFile zipFile = new ZipFile(dest);
            File source = new File(src);
            if (source.isDirectory()) {
                zipFile.addFolder(source, parameters);
            } else {
                zipFile.addFile(source, parameters);
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }
}
