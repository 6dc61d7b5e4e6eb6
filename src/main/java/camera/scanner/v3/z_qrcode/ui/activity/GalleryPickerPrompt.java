/*
 * onActivityResult drives the whole flow. decodeQRImage turns the picked Uri into a ZXing Result,
 * and getResultType maps its parsed kind to a label. saveImage then writes a JPEG copy and keeps
 * its MediaStore Uri, obtained from getImageContentUri, in bitmapPath. saveImage has to run before
 * the forwarding intent is built, because that intent reads bitmapPath. A failed decode leaves
 * this screen open in a retry state instead of forwarding.
 */
package camera.scanner.v3.z_qrcode.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adshandler.AHandler;

import camera.scanner.v3.z_qrcode.preferences.QRPreference;
import camera.scanner.v3.z_qrcode.utils.QRUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.m24apps.camscanner.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Prompt that lets the user pick an image, decodes a barcode from it with ZXing, copies the image
 * into Pictures and hands the result to CaptureActivity (to SaveQrPrompt when history is off).
 */
public class GalleryPickerPrompt extends AppCompatActivity {

    /**
     * onActivityResult matches this request code to recognise the chooser's reply.
     */
    public static final int PICK_IMAGE = 555;
    Button browse;
    String content, date, resultType;
    QRPreference preference;
    String lastText;
    Result result;
    String barcodeFormat;
    CheckBox cb;
    TextView text;
    ImageView img , cross_icon;
    RelativeLayout rl;
    /**
     * Set by saveImage from the saved copy's content Uri, and forwarded to the next screen as the
     * "bitmap" extra.
     */
    String bitmapPath;
    Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_gallerypickerprompt);

        preference = new QRPreference(this);
        img = findViewById(R.id.img);
        rl = findViewById(R.id.rl1);
        text = findViewById(R.id.text);
        cross_icon = findViewById(R.id.cross_icon);
        cross_icon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }

        });

        browse = findViewById(R.id.browse);
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent();
                pickIntent.setType("image/*");
                pickIntent.setAction(Intent.ACTION_GET_CONTENT);

                String pickTitle = "Select Picture";
                Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);

                startActivityForResult(chooserIntent, PICK_IMAGE);
            }
        });
        cb = findViewById(R.id.cb);
        // The dont-show flag is written to preferences on every click, whether the box ends up
        // checked or unchecked.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb.isChecked()) {
                    preference.setDontShow(true);
                } else {
                    preference.setDontShow(false);
                }
            }
        });
        // When the flag is already set, the screen opens straight into its failure state: the
        // retry message is shown, browse is hidden and the rl1 row is hidden.
        if (preference.getDontShow()) {
            text.setText("QR code could not be decoded, Try again");
            img.setVisibility(View.VISIBLE);
            browse.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        }
        LinearLayout banner = findViewById(R.id.adsBanner);
        banner.addView(AHandler.getInstance().getNativeMedium(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only the request code and the presence of data decide. A
        // reply with no data leaves the screen as it was.
        if (requestCode == PICK_IMAGE && data != null) {
            uri = data.getData();
            System.out.println("GalleryPickerPrompt.onActivityResult " + uri);
            // decodeQRImage returns null for an unreadable Uri, a stream that is not an image, or
            // an image with no barcode, and each of these leads to the retry message below.
            result = decodeQRImage(uri);

            try {
                if (result != null) {
                        lastText = result.getText();
                        content = String.valueOf(ResultParser.parseResult(result));
                        barcodeFormat = String.valueOf(result.getBarcodeFormat());
                        date = QRUtils.getDate(System.currentTimeMillis());
                        resultType = getResultType(result);
                        try {
                            // The image is loaded a second time here for saving, because
                            // decodeQRImage recycles its own bitmap after copying the pixels.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
                            saveImage(bitmap);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Value "3" marks this entry as coming from the gallery; the parsed
                        // content and result type are recomputed here rather than reusing the
                        // fields set above. With history off SaveQrPrompt asks first, as for a
                        // scan from the QR page.
                        startActivity(new Intent(this, preference.getEnableHistory() ? CaptureActivity.class : SaveQrPrompt.class).putExtra("value", "3").putExtra("bitmap", bitmapPath).putExtra("type", "").putExtra("content",String.valueOf(ResultParser.parseResult(result))).putExtra("resultType", getResultType(result))
                                .putExtra("resultText", result.getText()));
                        finish();
                        System.out.println("ScanningActivity.onActivityResult ");
                } else {
                    text.setText("QR code could not be decoded, Try again");
                    img.setVisibility(View.VISIBLE);
                    browse.setVisibility(View.GONE);
                    rl.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                text.setText("QR code could not be decoded, Try again");
                img.setVisibility(View.VISIBLE);
                browse.setVisibility(View.GONE);
                rl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the whole image into an int array, one ARGB value per pixel, builds a luminance
     * source from it, and lets a MultiFormatReader with no hints try its supported formats. For a
     * 1000 by 800 image the array holds 800000 ints, about 3.2 MB, on top of the bitmap.
     * Try-with-resources closes the stream. Both an I/O failure and an undecodable bitmap give
     * null.
     */
    public Result decodeQRImage(Uri uri) {
        Result result = null;
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null) {

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // Recycled once the pixels are copied, since only the array is used from here on.
                bitmap.recycle();

                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                // HybridBinarizer sets the black/white threshold per local block, which copes with
                // uneven lighting in photographed codes.
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();
                try {
                    result = reader.decode(binaryBitmap);
                } catch (NotFoundException e) {
                    System.out.println("ScanningActivity.decodeQRImage NotFoundException " + e.getMessage());
                }
            }
        } catch (IOException e) {
            System.out.println("ScanningActivity.decodeQRImage FileNotFoundException " + e.getMessage());
        }
        return result;
    }

    /**
     * Maps ZXing's parsed type to the label stored with the entry. TEXT and any type not listed
     * keep the default "Text". For example, a result holding a web link parses as URI and gives
     * "URL".
     */
    private String getResultType(final Result result1) {
        String s = "Text";
        final ParsedResult parsedResult = ResultParser.parseResult(result1);
        final ParsedResultType type = parsedResult.getType();
        switch (type) {
            case ADDRESSBOOK:
                s = "Address";
                break;
            case EMAIL_ADDRESS:
                s = "Email";
                break;
            case PRODUCT:
                s = "Product";
                break;
            case URI:
                s = "URL";
                break;
            case GEO:
                s = "GEO";
                break;
            case TEL:
                s = "Contact";
                break;
            case SMS:
                s = "SMS";
                break;
            case CALENDAR:
                s = "CALENDAR";
                break;
            case WIFI:
                s = "WIFI";
                break;
            case ISBN:
                s = "ISBN";
                break;
            case VIN:
                s = "VIN";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a fixed folder under the public Pictures
     * directory. The file is named from the current time in milliseconds, so a time of 1234 gives
     * QR_Image1234.jpg.
     */
    private void saveImage(Bitmap bitmap) {
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        System.out.println(root + " Root value in saveImage Function");
        File myDir = new File(root + "/QR & Barcode Scan");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        long n = System.currentTimeMillis();

        String fname = "QR_Image" + n + ".jpg";
        File file = new File(myDir, fname);
        // Only a second save within the same millisecond would find an existing file, and that
        // file is then replaced.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // String.valueOf turns a null Uri into the text "null", so bitmapPath is never a Java null
        // once this line runs.
        bitmapPath = String.valueOf((getImageContentUri(this, file)));
        System.out.println("ExternalStorage saveImage" + bitmapPath);
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and builds a
     * content Uri by appending that row's id. If no row matches but the file exists, it inserts a
     * row holding only the path and returns the Uri from insert. If the file is missing, it
     * returns null. The cursor is closed on every branch that opened one.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
