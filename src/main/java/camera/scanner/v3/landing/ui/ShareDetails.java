/*
 * An activity that shares the scans passed to it in one of four forms: the images themselves, one
 * PDF (plain or password-protected), a zip archive, or an upload through GoogleDriveActivity.
 * onCreate reads the "shareList" path strings into imagePaths, shareUris and files, and keeps the
 * "hashset" extra for the zip branch. The radio handlers store the chosen form in shareMode and
 * the PDF kind in plainPdf, and the share button's handler dispatches on shareMode. The PDF branch
 * writes the file only inside the name or password dialog callback. A Drive share that needs
 * sign-in sets reInstantiateSharing, so onDriveClientReady can replay the share click once the
 * client is ready.
 */
package camera.scanner.v3.landing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.adshandler.AHandler;

import butterknife.BindView;
import butterknife.ButterKnife;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.FirebaseUtils;
import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.dashboard.ui.BaseCloudActivityV3;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.drive.ui.GoogleDriveActivity;
import camera.scanner.v3.preference.Prefs;
import camera.scanner.v3.utils.AppUtil;

import com.fennera.scanner.MainApplication;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.m24apps.camscanner.R;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ShareDetails extends BaseCloudActivityV3 {


    /**
     * Set from the dialog callback to the last name the user entered, before the PDF file with
     * that name is written.
     */
    String pdfName;
    private LinearLayout sharelayout, PdfPassword;
    private TextView cancelLayout;
    /**
     * True selects the name-only dialog in createPdfMultiple, and false selects the password
     * dialog. Only the rbSecure and rbNonSecure handlers change it after onCreate.
     */
    private boolean plainPdf;
    private ImageView cross;
    private LinearLayout PDFWithout;
    private LinearLayout PDFWith;

    /**
     * These buttons are not in a RadioGroup, so each click handler unchecks the other buttons of
     * its set by hand.
     */
    private RadioButton radioPdf, radioJpg, radioZip, radioDrive, rbSecure, rbNonSecure;
    /**
     * Holds the shareList paths in the same order; each entry becomes one PDF page, in order.
     */
    private String[] imagePaths;
    /**
     * Parsed from the same strings as imagePaths, then turned into files through getPath, so a
     * plain path string maps back to the same path.
     */
    ArrayList<Uri> shareUris = new ArrayList<Uri>();
    ArrayList<File> files = new ArrayList<>();
    /**
     * The codes are 1 for PDF, 2 for images, 3 for zip and 4 for Drive. The default of 2 means
     * pressing share without picking a form sends the images.
     */
    private int shareMode = 2;
    /**
     * Set only when a Drive share finds the user logged out; it makes onDriveClientReady re-run
     * the share click.
     */
    private boolean reInstantiateSharing = false;

    @BindView(R.id.tv_withPassword)
    TextView tv_withPassword;

    @BindView(R.id.tv_withoutPassword)
    TextView tv_withoutPassword;

    @Override
    public int getLayoutID() {
        return 0;
    }

    /**
     * Changes only the label colours; the caller sets plainPdf.
     */
    private void enableWithPassword() {
        tv_withPassword.setTextColor(getResources().getColor(R.color.share_dialog_color));
        tv_withoutPassword.setTextColor(getResources().getColor(R.color.menu_clicked));
    }

    private void enableWithOutPassword() {
        tv_withoutPassword.setTextColor(getResources().getColor(R.color.share_dialog_color));
        tv_withPassword.setTextColor(getResources().getColor(R.color.menu_clicked));
    }

    /**
     * Records the login in Prefs so the Drive branch's isLoggedIn check can pass. If the sign-in
     * was started by a Drive share, performClick runs the share handler again with shareMode still
     * 4.
     */
    @Override
    protected void onDriveClientReady() {

        Prefs prefs = new Prefs(this);
        prefs.setLoginStatus(true);

        if (reInstantiateSharing) {
            sharelayout.performClick();
        }

    }

    @Override
    protected void onSignInFailed() {
        showToast("Signin ");
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharedetailslayout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Binds tv_withPassword and tv_withoutPassword. It must come after setContentView, or the
        // required views are not found and binding throws.
        ButterKnife.bind(this);

        // Starts with the plain PDF; the rbSecure and rbNonSecure handlers switch it.
        plainPdf = true;
        // shareList must be present, or shareList.size() below throws. The hashset extra is used
        // only by the zip branch.
        ArrayList<String> shareList = (ArrayList<String>) getIntent().getSerializableExtra("shareList");
        HashSet<File> selectedFiles = (HashSet<File>) getIntent().getSerializableExtra("hashset");

        imagePaths = new String[shareList.size()];

        for (int i = 0; i < shareList.size(); i++) {
            imagePaths[i] = shareList.get(i);
        }

        for (String s : shareList) {
            Uri uri = Uri.parse(s);
            shareUris.add(uri);

        }
        for (Uri uri : shareUris) {
            File file = new File(uri.getPath());
            files.add(file);
        }
        PdfPassword = findViewById(R.id.PdfPassword);
        PDFWithout = findViewById(R.id.PDFWithout);
        PDFWith = findViewById(R.id.PDFWith);
        cross = findViewById(R.id.crossbtn);
        // Both the cross button and the dismiss text close the screen without sharing.
        cross.setOnClickListener(view -> finish());
        radioPdf = findViewById(R.id.pdf);
        radioJpg = findViewById(R.id.imagejpg);
        radioZip = findViewById(R.id.zipshare);
        radioDrive = findViewById(R.id.drive);
        rbSecure = findViewById(R.id.rbSecure);
        rbNonSecure = findViewById(R.id.rbNonSecure);
        // Picking the secure option clears plainPdf so that createPdfMultiple asks for a
        // password.
        rbSecure.setOnClickListener(view -> {
            rbNonSecure.setChecked(false);
            enableWithPassword();
            plainPdf = false;
        });
        rbNonSecure.setOnClickListener(view -> {
            rbSecure.setChecked(false);
            enableWithOutPassword();
            plainPdf = true;
        });

        // Only the PDF choice shows the password options. JPG and zip fade them out, and Drive
        // hides them at once without an animation.
        radioPdf.setOnClickListener(view -> {
            animateVisibleLayout();
            radioJpg.setChecked(false);
            radioZip.setChecked(false);
            radioDrive.setChecked(false);
            shareMode = 1;
        });
        radioJpg.setOnClickListener(view -> {
            radioPdf.setChecked(false);
            radioZip.setChecked(false);
            radioDrive.setChecked(false);
            shareMode = 2;
            animateHideLayout();
        });
        radioZip.setOnClickListener(view -> {
            radioJpg.setChecked(false);
            radioPdf.setChecked(false);
            radioDrive.setChecked(false);
            shareMode = 3;
            animateHideLayout();
        });
        radioDrive.setOnClickListener(view -> {
            radioJpg.setChecked(false);
            radioZip.setChecked(false);
            radioPdf.setChecked(false);
            shareMode = 4;
            PdfPassword.setVisibility(View.GONE);
        });
        sharelayout = findViewById(R.id.sharelayout);
        // Runs the share for the current shareMode; any other value does nothing.
        sharelayout.setOnClickListener(view -> {
            if (shareMode == 1) {

                FirebaseUtils.onClickButtonFirebaseAnalytics(ShareDetails.this, "AN_SHARE_AS_PDF");
                // Both branches run the same code; createPdfMultiple reads plainPdf itself to
                // choose the plain or the encrypted dialog.
                if (plainPdf) {
                    // mkdir makes only the last folder, so the public Pictures directory must
                    // already exist.
                    File root = new File(PDF_PATH);
                    if (!root.exists()) {
                        root.mkdir();

                    }
                    try {
                        createPdfMultiple(root);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                } else {

                    File root = new File(PDF_PATH);
                    if (!root.exists()) {
                        root.mkdir();
                    }
                    try {
                        createPdfMultiple(root);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                }
            } else if (shareMode == 2) {
                FirebaseUtils.onClickButtonFirebaseAnalytics(ShareDetails.this, "AN_SHARE_AS_JPG");
                // The later setType call replaces "application" with one MIME type for the whole
                // list. Each file is wrapped through the FileProvider so receivers get content
                // URIs, and the screen closes as soon as the chooser starts.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("application");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Files to Share");
                shareIntent.setType(AppUtil.getCollectiveMimeType(files));
                ArrayList<Uri> uris = new ArrayList<>();
                for (File file : files)
                    uris.add(FileProvider.getUriForFile(ShareDetails.this, BaseFragmentV3.FILE_PROVIDER, file));
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                startActivity(Intent.createChooser(shareIntent, getString(app.pnd.adshandler.R.string.share)));
                finish();
            } else if (shareMode == 3) {
                FirebaseUtils.onClickButtonFirebaseAnalytics(ShareDetails.this, "AN_SHARE_AS_ZIP");
                // The zip output folder and the staging folder are deleted and made again on each
                // share, so only the new archive sits in zipDir.
                File zipDir = new File(BaseFragmentV3.CAM_SCANNER_COMPRESS_ZIP);

                if (zipDir.exists()) {
                    deletePermenant(zipDir);
                    zipDir.mkdir();
                } else {
                    zipDir.mkdirs();
                }
                // The staging folder that FileMoveTask copies into, the same path as its last
                // argument. Its contents are what get zipped.
                File root = new File(BaseFragmentV3.CAM_SCANNER_COMPRESS);
                if (root.exists()) {
                    deletePermenant(root);

                    root.mkdir();
                } else {
                    root.mkdir();
                }
                // Copy the selected files into the compress folder, then zip that folder and share the archive
                Clipboard.getInstance(MainApplication.getContext()).addFiles(selectedFiles,
                        Clipboard.FileAction.Copy);

                // The callback runs after the copy and ignores its position and success arguments,
                // so the zip is made even if the copy fails. The archive is named by the current
                // time in milliseconds.
                new FileMoveTask((position, success) -> {

                    ZipArchive zipArchive = new ZipArchive();
                    zipArchive.zip(root.getPath(), zipDir + "/" + System.currentTimeMillis() + ".zip", "");
                    // Takes the first entry of zipDir, which is the new archive only because the
                    // folder was emptied above. It throws if the zip was not written.
                    shareZip(zipDir.listFiles()[0]);

                }, FileMoveTask.ACTION_TYPE_COPY, BaseFragmentV3.CAM_SCANNER_COMPRESS).executeOnExecutor();

            } else if (shareMode == 4) {
                FirebaseUtils.onClickButtonFirebaseAnalytics(ShareDetails.this, "AN_SHARE_AS_DRIVE");
                Prefs prefs = new Prefs(this);

                // A logged-in user goes straight to the upload screen with the File list.
                // Otherwise the share is replayed from onDriveClientReady.
                if (prefs.isLoggedIn()) {
                    Intent intent = new Intent(this, GoogleDriveActivity.class);
                    intent.putExtra("PARAM_EXTRA_LIST", files);
                    startActivity(intent);
                    finish();
                } else {
                    signIn();
                    reInstantiateSharing = true;
                }
            }

        });
        cancelLayout = findViewById(R.id.dismiss);
        cancelLayout.setOnClickListener(v -> finish());
    }

    /**
     * Deletes depth first: children go before their directory, because a non-empty directory
     * cannot be deleted. It returns true only when every delete succeeds. For null or a missing
     * file it returns false and changes nothing.
     */
    private boolean deletePermenant(File file) {
        System.out.println("");
        if (null != file && file.exists()) {
            boolean result = true;
            if (file.isDirectory()) {
                for (File child : file.listFiles())
                    result &= deletePermenant(child);
                result &= file.delete(); // Delete empty directory.
            } else if (file.isFile())
                result &= file.delete();
            return result;
        } else
            return false;

    }

    /**
     * Sends a single archive through ACTION_SEND. Unlike the image branch, it leaves this screen
     * open.
     */
    private void shareZip(File zipFile) {
        System.out.println("sting label " + zipFile);
        Intent intents = new Intent();
        intents.setAction(Intent.ACTION_SEND);
        intents.putExtra(Intent.EXTRA_SUBJECT, "Doc Scanner");
        intents.setType("application/zip");
        intents.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, BaseFragmentV3.FILE_PROVIDER, zipFile));
        startActivity(Intent.createChooser(intents, getString(app.pnd.adshandler.R.string.share)));

    }

    /**
     * Alpha is set to 0 before the view becomes visible, so the fade starts from transparent even
     * after an earlier hide. The listener clears itself when the animation ends, so it is not
     * reused by a later animate call on the same view.
     */
    private void animateVisibleLayout() {
        PdfPassword.setVisibility(View.VISIBLE);
        PdfPassword.setAlpha(0.0f);
        final long duration = 500;
        PdfPassword.animate()
                .setDuration(duration)
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        PdfPassword.animate().setListener(null);
                    }
                });
    }

    /**
     * GONE takes effect at once, so the fade-out runs on a hidden view and only leaves alpha at 0.
     * animateVisibleLayout resets alpha before fading back in.
     */
    private void animateHideLayout() {
        PdfPassword.setVisibility(View.GONE);
        final long duration = 500;
        PdfPassword.animate()
                .setDuration(duration)
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        PdfPassword.animate().setListener(null);
                    }
                });
    }


    /**
     * A folder inside the public Pictures directory, worked out once when the class loads.
     */
    private static final String PDF_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "CamScanner PDF";
    private File currentDir;

    private static void zipFolder(String inputFolderPath, String outZipPath) {
        try {
            FileOutputStream fos = new FileOutputStream(outZipPath);
            ZipOutputStream zos = new ZipOutputStream(fos);
            File srcFile = new File(inputFolderPath);
            File[] files = srcFile.listFiles();
            Log.d("", "Zip directory: " + srcFile.getName());
            for (int i = 0; i < files.length; i++) {
                Log.d("", "Adding file: " + files[i].getName());
                byte[] buffer = new byte[1024];
                FileInputStream fis = new FileInputStream(files[i]);
                zos.putNextEntry(new ZipEntry(files[i].getName()));
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                zos.closeEntry();
                fis.close();
            }
            zos.close();
        } catch (IOException ioe) {
            Log.e("", ioe.getMessage());
        }
    }


    /**
     * A page that could not be read, or a file that could not be made, stops the share; a
     * document left open is closed, which closes its file.
     */
    private void onPdfNotCreated(Document document) {
        if (document != null && document.isOpen())
            document.close();
        showToast("Error in creating Pdf");
    }

    /**
     * Opens a dialog and writes the PDF in its callback; nothing is written until the user enters
     * a name. Every image in imagePaths becomes one page sized to that image.
     */
    public void createPdfMultiple(final File root) throws IOException, DocumentException {
        if (plainPdf) {
            CustomDialogEnterNumer cdd = new CustomDialogEnterNumer(ShareDetails.this);
            // The user-entered name becomes the file name. A file of the same name in root is
            // overwritten, because FileOutputStream truncates it.
            cdd.setOnNameListener(pdfName -> {
                ShareDetails.this.pdfName = pdfName;

                Document document = null;
                boolean created = false;
                final File file = new File(root, pdfName + ".pdf");
                try {
                    // The first image fixes the starting page size; an empty imagePaths throws here.
                    Image image = Image.getInstance(imagePaths[0]);

                    document = new Document(image);

                    try {

                        // Ties the document to the output file. Without this step, the pages added
                        // below have nowhere to go.
                        PdfWriter.getInstance(document, new FileOutputStream(file));

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    document.open();

                    for (String imagePath : imagePaths) {

                        image = Image.getInstance(imagePath);
                        // The page size is set before newPage, so each page takes the size of its
                        // own image. For example, a 1200 by 1600 image gives a 1200 by 1600 point
                        // page. Placing the image at 0,0 fills that page from its bottom-left
                        // corner.
                        document.setPageSize(image);
                        document.newPage();
                        image.setAbsolutePosition(0, 0);
                        try {
                            document.add(image);
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                    }
                    document.close();
                    // Set only after close returns. A BadElementException or IOException from any
                    // image leaves it false, and the callback stops before sharing.
                    created = true;

                } catch (BadElementException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!created) {
                    onPdfNotCreated(document);
                    return;
                }
                Uri uri = FileProvider.getUriForFile(ShareDetails.this, BaseFragmentV3.FILE_PROVIDER, file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                // This action replaces ACTION_SEND_MULTIPLE, which matches the single EXTRA_STREAM
                // uri.
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, getString(app.pnd.adshandler.R.string.share)));
                Toast.makeText(ShareDetails.this, " Pdf is Created successfully!", Toast.LENGTH_SHORT).show();

            });
            cdd.show();
        } else {

            CustomPasswordPage cdd = new CustomPasswordPage(ShareDetails.this);
            // Gets both the password and the file name from the dialog. The rest of the steps are
            // the same as the plain branch, apart from the encryption on the writer.
            cdd.setOnPasswordListener((pdfPassword, pdfName) -> {
                ShareDetails.this.pdfName = pdfName;
                Document document = null;
                boolean created = false;
                final File file = new File(root, pdfName + ".pdf");
                try {
                    Image image = Image.getInstance(imagePaths[0]);

                    document = new Document(image);

                    try {
                        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
                        // The owner password is 32 random bytes that are never stored. The entered
                        // password opens the file, copying is the only permission granted, and
                        // AES-128 is used.
                        byte[] ownerPassword = new byte[32];
                        new SecureRandom().nextBytes(ownerPassword);
                        // Encryption is set on the writer before document.open, because iText
                        // requires it to be in place before the document is opened.
                        writer.setEncryption(pdfPassword.getBytes(), ownerPassword,
                                PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128);

                        writer.createXmpMetadata();

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    document.open();

                    for (String imagePath : imagePaths) {

                        image = Image.getInstance(imagePath);
                        document.setPageSize(image);
                        document.newPage();
                        image.setAbsolutePosition(0, 0);
                        try {
                            document.add(image);
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                    }
                    document.close();
                    created = true;

                } catch (BadElementException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!created) {
                    onPdfNotCreated(document);
                    return;
                }
                Uri uri = FileProvider.getUriForFile(ShareDetails.this, BaseFragmentV3.FILE_PROVIDER, file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, getString(app.pnd.adshandler.R.string.share)));
                Toast.makeText(ShareDetails.this, " Pdf is Created successfully!", Toast.LENGTH_SHORT).show();

            });
            cdd.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad handler before the activity's own teardown.
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();
    }
}
