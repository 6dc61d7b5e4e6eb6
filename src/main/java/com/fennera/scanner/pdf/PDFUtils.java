package com.fennera.scanner.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * Writes one image as a one-page PDF, plain or password protected, the way ShareDetails writes its
 * PDFs, into the same folder, and tells the user where the file went.
 */
public class PDFUtils {

    public static void createPDF(Context context, Bitmap bitmap) {
        write(context, bitmap, null);
    }

    /**
     * The owner password is random and never kept, so only the user password opens the file and
     * only copying is allowed, as in ShareDetails.
     */
    public static void createProtectedPDF(Context context, Bitmap bitmap, String password) {
        write(context, bitmap, password);
    }

    private static void write(Context context, Bitmap bitmap, String password) {
        // The folder of ShareDetails.PDF_PATH, so that all the app's PDFs land together.
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CamScanner PDF");
        root.mkdirs();
        File file = new File(root, System.currentTimeMillis() + ".pdf");
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
            Image image = Image.getInstance(jpeg.toByteArray());
            // A page the size of the image with the image at the origin: no margin.
            Document document = new Document(image);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            if (password != null) {
                byte[] ownerPassword = new byte[32];
                new SecureRandom().nextBytes(ownerPassword);
                writer.setEncryption(password.getBytes(), ownerPassword,
                        PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128);
                writer.createXmpMetadata();
            }
            document.open();
            image.setAbsolutePosition(0, 0);
            document.add(image);
            document.close();
            Toast.makeText(context, "PDF saved to " + file.getPath(), Toast.LENGTH_LONG).show();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not create the PDF", Toast.LENGTH_SHORT).show();
        }
    }
}
