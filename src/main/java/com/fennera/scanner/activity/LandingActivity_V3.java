/*
 * Shows one scanned image and lets the user share, rotate, tag, export, turn into a shortcut, or
 * delete it. onCreate takes the image path either from a plain string extra or, for a home-screen
 * shortcut launch, from the shortcut's extras. The shortcut launch also supplies section and
 * relativePos, which any shortcut made here passes on. Every action works on the path in
 * docPath. Rotation runs in RotateTask, which saves a rotated copy to Pictures, removes the
 * old file through delete and moves docPath to the copy. The overflow menu leads to gallery
 * export, the save-format dialog, shortcut creation or a confirmed delete.
 */
package com.fennera.scanner.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import app.adshandler.AHandler;

import camera.scanner.v3.BaseFragmentV3;

import com.fennera.scanner.gallerydata.MediaData;
import com.fennera.scanner.pdf.PDFUtils;
import com.fennera.scanner.scannerUtil.CamScannerUtils;
import com.m24apps.camscanner.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class LandingActivity_V3 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Absolute path of the image shown and acted on; set in onCreate, moved to each rotated copy
     * by RotateTask, and read by every action, including any shortcut created from this screen.
     */
    private String docPath;
    private LinearLayout layout_share,layout_rotate,layout_note,layout_retake,layout_menu;
    private ImageView content_image;
    /**
     * Running clockwise rotation in degrees; RotateTask wraps it into 0..359 before adding 90, so
     * after the first rotation it holds a value from 90 to 360.
     */
    private int mCurrRotation = 0;
    private int position;
    /**
     * Format chosen in the save dialog: 1 PDF, 2 JPG, 3 password-protected PDF. It is 0 until the
     * user picks a row, and it keeps the last choice across dialog openings.
     */
    private int rlposition;

    /**
     * Group index, and position within that group, of the image among the gallery's day groups;
     * read from intent extras and copied into any shortcut so a relaunch points at the same entry.
     */
    private int section,relativePos;

    /**
     * A missing "isShortcut" extra reads as false through Bundle.getBoolean, so ordinary launches
     * take the plain path branch in onCreate.
     */
    private boolean isShortcut() {
        boolean isShortcut = false;
        Intent intent = getIntent();
        if(intent!=null) {
            isShortcut = intent.getExtras().getBoolean("isShortcut");
        }else{
            isShortcut = false;
        }
        return isShortcut;
    }

    /**
     * Also loads section and relativePos as a side effect, so it must run before ShortcutIcon
     * uses them. A missing path becomes an empty string rather than null.
     */
    private String getShortCutPath() {
        String path = null;
        Intent intent = getIntent();
        if(intent!=null) {
            path = intent.getExtras().getString("_selected_image_path_");
            section = intent.getExtras().getInt("section");
            relativePos = intent.getExtras().getInt("relativepos");
            path = path == null ? "" : path;
        }
        return path;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page);

        boolean isShortcut = isShortcut();

        // Shortcut launches carry the extras written by ShortcutIcon; other callers pass the path
        // as a plain string under the same key.
        if(isShortcut==true){
            docPath=getShortCutPath();
        }else{
            docPath=getPath();
        }


        layout_share=findViewById(R.id.layout_share);
        layout_rotate=findViewById(R.id.layout_rotate);
        layout_note=findViewById(R.id.layout_note);
        layout_retake=findViewById(R.id.layout_retake);
        layout_menu=findViewById(R.id.layout_menu);
        content_image=findViewById(R.id.content_image);

        layout_share.setOnClickListener(this);
        layout_rotate.setOnClickListener(this);
        layout_note.setOnClickListener(this);
        layout_retake.setOnClickListener(this);
        layout_menu.setOnClickListener(this);

        // RotateTask later casts this view's drawable to BitmapDrawable, so Picasso must have
        // finished loading the image before a rotate tap.
        Picasso.get().load(new File(docPath)).into(content_image);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.layout_share:
                share(LandingActivity_V3.this,"", "Scanned Images:",docPath);
                break;
            case R.id.layout_retake:
                break;
            case R.id.layout_rotate:
                // Each tap starts a new task that adds 90 degrees to the shared mCurrRotation.
                new RotateTask().execute();
                break;
            case R.id.layout_note:
                startActivity(new Intent(LandingActivity_V3.this, AddTagActivity.class).putExtra("_path",docPath));
                break;
            case R.id.layout_menu:
                PopupMenu popup = new PopupMenu(LandingActivity_V3.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu_landing,popup.getMenu());
                CamScannerUtils.setForceShowIcon(popup);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.export_gallery:
                                GPUImage gpuImage = new GPUImage(LandingActivity_V3.this);
                                Bitmap bitmap;
                                try {
                                    // Decodes the whole image from a file URI. An unreadable file
                                    // raises IOException, which is only printed, so nothing is
                                    // exported and no message appears.
                                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(docPath)));
                                    // Writes a PNG copy, named by the current time in
                                    // milliseconds, into the "mToolScanner" pictures folder; the
                                    // toast comes only from the save callback.
                                    gpuImage.saveToPictures(bitmap, "mToolScanner", System.currentTimeMillis() + ".png", new GPUImage.OnPictureSavedListener() {
                                        @Override
                                        public void onPictureSaved(Uri uri) {
                                            Toast.makeText(LandingActivity_V3.this, "Exported To Gallery", Toast.LENGTH_SHORT).show();
                                            System.out.println("1128  "+uri);
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.export_pdf:
                                savingDialog();
                                break;
                            case R.id.create_shortcut:
                                System.out.println("1146 1");
                                Bitmap bitmap1;
                                Bitmap bmp;
                                try {
                                    bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(docPath)));
                                    // Shrinks the image to 100 by 100 first; ShortcutIcon scales
                                    // it again to the launcher icon size.
                                    bmp = Bitmap.createScaledBitmap(bitmap1, 100, 100, false);
                                    ShortcutIcon(bmp);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.delete:
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LandingActivity_V3.this , R.style.AppCompatAlertDialogStyle);
                                alertDialog.setTitle("Delete");
                                alertDialog.setMessage("Are you sure you want to delete this file");

                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // docPath is a plain path, so a '#' or '?' in
                                                // the file name stays part of it.
                                                File fdelete = new File(docPath);
                                                delete(fdelete);

                                                // The screen closes after deletion whatever delete
                                                // returns.
                                                finish();
                                            }
                                        });

                                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                alertDialog.show();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                popup.show(); //showing popup menu
                break;
            default:

                break;
        }

    }

    /**
     * Builds the export dialog. Tapping one of three rows records the choice in rlposition,
     * highlights that row, clears the other two, and shows the password field only for the
     * protected PDF. OK then acts on the stored choice.
     */
    private void savingDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(LandingActivity_V3.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_saving, null);
        builder.setView(view);

        RelativeLayout rl_PDF,rl_JPG,rl_PDF_S,rl_OK;
        rl_PDF=view.findViewById(R.id.rl_PDF);
        rl_JPG=view.findViewById(R.id.rl_JPG);
        rl_PDF_S=view.findViewById(R.id.rl_PDF_S);
        final EditText password=view.findViewById(R.id.et_password);
        rl_OK=view.findViewById(R.id.rl_OK);

        rl_PDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlposition=1;
                password.setVisibility(View.GONE);
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.et_rounded_bg));
                rl_JPG.setBackgroundDrawable(null);
                rl_PDF_S.setBackgroundDrawable(null);
            }
        });

        rl_JPG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlposition=2;
                password.setVisibility(View.GONE);
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.et_rounded_bg));
                rl_PDF.setBackgroundDrawable(null);
                rl_PDF_S.setBackgroundDrawable(null);
            }
        });

        rl_PDF_S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlposition=3;
                password.setVisibility(View.VISIBLE);
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.et_rounded_bg));
                rl_JPG.setBackgroundDrawable(null);
                rl_PDF.setBackgroundDrawable(null);
            }
        });

        final RadioButton rb_PDF=view.findViewById(R.id.rb_PDF);
        final RadioButton rb_PDF_S=view.findViewById(R.id.rb_PDF_S);
        final RadioButton rb_JPG=view.findViewById(R.id.rb_JPG);

        rl_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch decodes the current file again with BitmapFactory. While rlposition
                // is still 0 no branch matches, so OK does nothing.
                if(rlposition==1){
                    Bitmap b = BitmapFactory.decodeFile(docPath);
                    PDFUtils.createPDF(LandingActivity_V3.this,b);
                }else if(rlposition==2)
                {
                    Toast.makeText(LandingActivity_V3.this, "JPG Saved", Toast.LENGTH_SHORT).show();
                }else if(rlposition==3)
                {
                    System.out.println("here is the sout length "+password.getText().toString().length());
                    // An empty password only shows a toast, so a protected PDF is never created
                    // without one.
                    if(password.getText().toString().length()>0){
                        System.out.println("here is the sout length 1 ");
                        Bitmap b = BitmapFactory.decodeFile(docPath);
                        PDFUtils.createProtectedPDF(LandingActivity_V3.this,b,password.getText().toString());
                    }else
                    {
                        System.out.println("here is the sout length 2");
                        Toast.makeText(LandingActivity_V3.this, "Please enter your password", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        builder.create().show();
    }

    /**
     * Builds a home-screen shortcut. Its icon is the image scaled to the system app icon size with
     * the inflated shortcut layout drawn over it. It then broadcasts the legacy install-shortcut
     * action with a launch intent back to this activity.
     */
    private void ShortcutIcon(Bitmap bmp) {
        int numShortcutIconSize = (int)getResources().getDimension(android.R.dimen.app_icon_size);
        Bitmap bitmapShortcutIcon = Bitmap.createScaledBitmap(bmp, numShortcutIconSize, numShortcutIconSize, false);

        Canvas canvasShortcutIcon = new Canvas(bitmapShortcutIcon);
        LinearLayout layoutShortcutIcon = (LinearLayout)
                ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.shortcut, null, false);
        layoutShortcutIcon.setDrawingCacheEnabled(true);
        // Measuring with EXACTLY at the icon size and laying out at 0,0 gives a drawing cache the
        // same size as the icon bitmap, so drawing it at the origin lines the two up.
        layoutShortcutIcon.measure(View.MeasureSpec.makeMeasureSpec(
                numShortcutIconSize,
                View.MeasureSpec.EXACTLY
        ), View.MeasureSpec.makeMeasureSpec(
                numShortcutIconSize,
                View.MeasureSpec.EXACTLY
        ));
        layoutShortcutIcon.layout(
                0,
                0,
                layoutShortcutIcon.getMeasuredWidth(),
                layoutShortcutIcon.getMeasuredHeight()
        );


        canvasShortcutIcon.drawBitmap(layoutShortcutIcon.getDrawingCache(), 0, 0, new Paint());

        //set shortcut intent(open this document again)
        Intent intentLaunchApp = new Intent();
        intentLaunchApp.setClass(LandingActivity_V3.this, LandingActivity_V3.class);
        // NEW_TASK together with CLEAR_TASK makes the shortcut start a fresh task holding only
        // this activity.
        intentLaunchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentLaunchApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // These extras are what isShortcut and getShortCutPath read, so the relaunched screen
        // shows the same file and the same map entry.
        intentLaunchApp.putExtra("isShortcut",true);
        intentLaunchApp.putExtra("_selected_image_path_",docPath);
        intentLaunchApp.putExtra("relativepos",relativePos);
        intentLaunchApp.putExtra("section",section);

        //create intent
        Intent intentCreateShortcut = new Intent();
        intentCreateShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmapShortcutIcon);
        intentCreateShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentLaunchApp);
        intentCreateShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "shortcut");
        System.out.println("0346 checking");
        intentCreateShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        // This is only a broadcast; the toast below is shown whether or not a launcher acts on it.
        this.getApplicationContext().sendBroadcast(intentCreateShortcut);


        Toast.makeText(LandingActivity_V3.this, "Shortcut Created Successfully", Toast.LENGTH_SHORT).show();

    }

    private String getPath1() {
        String path = null;
        Intent intent = getIntent();
        if(intent!=null){
            MediaData data = intent.getExtras().getParcelable("_selected_image_path_");
            section = intent.getExtras().getInt("section");
            relativePos = intent.getExtras().getInt("relativepos");

            path = data != null ? data.getPath() : "";
        }
        return path;

    }

    private String getPath() {
        String path = null;
        Intent intent = getIntent();
        if(intent!=null){
            path = intent.getStringExtra("_selected_image_path_");
        }
        return path;

    }

    private String getNewPath() {
        String path = null;
        Intent intent = getIntent();
        if(intent!=null){
            MediaData data = intent.getExtras().getParcelable("_selected_image_path_");
            position = intent.getExtras().getInt("position");
            path = data != null ? data.getPath() : "";
        }
        return path;

    }


    /**
     * Sends ACTION_SEND_MULTIPLE with an EXTRA_STREAM list holding one file URI, through a chooser
     * started from the given context.
     */
    public void share(Context context,String subject,String text,String path){
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ArrayList<Uri> files = new ArrayList<>();
        files.add(FileProvider.getUriForFile(context, BaseFragmentV3.FILE_PROVIDER, new File(path)));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        context.startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    /**
     * Shows a spinner and pauses briefly off the UI thread. Back on the UI thread it computes the
     * next angle and saves a rotated PNG copy. Once that copy is saved, it plays the rotation
     * animation, deletes the old file and closes the spinner.
     */
    private class RotateTask extends AsyncTask<Void, Void, Void>  {

        private ProgressDialog mProgressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar = new ProgressDialog(LandingActivity_V3.this);
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressBar.setTitle("Processing...");
            mProgressBar.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The background step is only this 50 ms pause; all rotation work happens
                // afterwards in onPostExecute on the UI thread.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Example: at 270 the animation runs from 270 to 360. The next tap wraps 360 to 0 and
            // runs 0 to 90, matching where fillAfter left the view.
            mCurrRotation %= 360;
            float fromDegrees = mCurrRotation;
            mCurrRotation += 90;
            float toDegrees = mCurrRotation;

            RotateAnimation rotate = new RotateAnimation(fromDegrees,
                    toDegrees,
                    content_image.getWidth() / 2,
                    content_image.getHeight() / 2);

            rotate.setDuration(500);
            rotate.setFillAfter(true);

            // Taken from docPath before the save starts, so the callback deletes the file that
            // was shown (an earlier rotated copy included) and then points docPath at the new
            // copy, which GPUImage writes to Pictures/mToolScanner/name.
            final File fdelete = new File(docPath);
            final String name = System.currentTimeMillis() + ".png";


            Bitmap bitmap = ((BitmapDrawable) content_image.getDrawable()).getBitmap();
            Bitmap rotatedBitmap;
            Matrix matrix = new Matrix();
            // The angle is the running total, applied to the bitmap the view was loaded with,
            // because the view's drawable is never replaced. After two taps, for example, the copy
            // is turned 180 degrees from the loaded image.
            matrix.postRotate(mCurrRotation);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            GPUImage imageRotation = new GPUImage(LandingActivity_V3.this);
            // Saving is asynchronous; the animation, the delete and the spinner dismissal all wait
            // for this callback.
            imageRotation.saveToPictures(rotatedBitmap, "mToolScanner", name, new GPUImage.OnPictureSavedListener() {
                @Override
                public void onPictureSaved(Uri uri) {
                    content_image.startAnimation(rotate);
                    delete(fdelete);
                    docPath = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "mToolScanner/" + name).getPath();
                    if (mProgressBar != null) mProgressBar.cancel();
                }
            });

        }
    }

    /**
     * Deletes rows in the media store's external files table whose DATA column equals the absolute
     * path, and tries once more if the file still exists. Success means the file is gone, not that
     * rows were removed.
     */
    public boolean delete(File file) {
        String where = MediaStore.MediaColumns.DATA + "=?";
        String[] selectionArgs = new String[]{
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        contentResolver.delete(filesUri, where, selectionArgs);
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs);
        }
        return !file.exists();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 199 closes this screen; other results are ignored.
        if (requestCode==199&& resultCode== RESULT_OK){
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // Releases the ad handler before the activity's own teardown.
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();

    }
}
