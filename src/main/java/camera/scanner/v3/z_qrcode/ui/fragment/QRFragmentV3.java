/*
 * Runs a ZXing camera scanner page and a gallery-image decoder, then routes each decoded code to a
 * result screen. onCreateView wires up the views. setMenuVisibility and onResume check runtime
 * permissions, arm a one-shot decode, reload settings through applyPreferences and resume the
 * CaptureManager. Both decode paths, the camera callback and onActivityResult for a picked image,
 * write the shared result fields, save a JPEG copy to get a MediaStore URI, and then open
 * CaptureActivity or SaveQrPrompt, or hand off to toFindDuplicate, depending on the history
 * settings. Between onStart and onStop the fragment listens on EventBus for sticky events that
 * start a gallery scan or forward permission results.
 */
package camera.scanner.v3.z_qrcode.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.z_qrcode.preferences.QRPreference;
import camera.scanner.v3.z_qrcode.preferences.QRSharedPreferences;
import camera.scanner.v3.z_qrcode.ui.activity.CaptureActivity;
import camera.scanner.v3.z_qrcode.ui.activity.GalleryPickerPrompt;
import camera.scanner.v3.z_qrcode.ui.activity.SaveQrPrompt;
import camera.scanner.v3.z_qrcode.utils.QRUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.m24apps.camscanner.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRFragmentV3 extends BaseFragmentV3 {
    private DecoratedBarcodeView barcodeScannerView;
    /**
     * Receives the fragment's onResume, onPause, onDestroy and onSaveInstanceState calls, so it
     * tracks the same lifecycle as barcodeScannerView.
     */
    private CaptureManager capture;
    /**
     * Copy of the flash setting, refreshed by applyPreferences, which uses it to choose the torch
     * state.
     */
    private boolean flashLight;
    String lastText;
    private BeepManager beepManager;
    private ImageView galleryButton;
    private ImageView flashButton;
    /**
     * Torch state as this fragment sees it. The flash button toggles it, applyPreferences sets it,
     * and hiding the page clears it.
     */
    private boolean isFlashOn;
    /**
     * Content URI of the last image picked through the gallery chooser.
     */
    Uri uri;
    /**
     * Request code passed to the gallery chooser; onActivityResult only handles results that carry
     * it.
     */
    public static final int PICK_IMAGE = 1011;
    QRPreference preference;
    /**
     * The fields below hold the latest decode. Both the camera callback and the gallery path
     * overwrite them before building the result intents.
     */
    String date;
    String content;
    String resultType;
    String barcodeFormat;
    Result result;
    /**
     * History store; toFindDuplicate reads its slot counter, slot contents and deleted flags.
     */
    QRSharedPreferences pref;
    /**
     * Snapshot of the user's scan settings, copied from preference each time applyPreferences
     * runs. Of these, the decode paths read only addToHistory and rememberDuplicate.
     */
    private boolean beep;
    private boolean vibrate;
    private boolean copyToclipboard;
    private boolean openAutomatically;
    private boolean rememberDuplicate;
    private boolean addToHistory;

    Bitmap resultBitmap;
    /**
     * Text form of the MediaStore URI set by saveImage. If getImageContentUri returns null,
     * String.valueOf gives the text "null", not a null reference.
     */
    String bitmapPath;
    /**
     * Static, so every instance shares it. onResume starts the scanner only while it equals 1.
     */
    public static int fragmentPostion=0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_qrfragment_main, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getContext().getResources().getString(R.string.qr_name));
        toolbar.setTitleTextColor(Color.WHITE);

        barcodeScannerView = view.findViewById(R.id.zxing_barcode_scanner);

        // Binds the capture helper to the host activity and this fragment's scanner view.
        capture = new CaptureManager(getActivity(), barcodeScannerView);
        // Plays the beep and vibration after a hit. applyPreferences turns each one on or off.
        beepManager = new BeepManager(getActivity());

        // Two stores are used: pref holds history slots and preference holds the scan settings and
        // the gallery prompt's don't-show flag.
        pref = new QRSharedPreferences(getActivity());
        preference = new QRPreference(getActivity());

        flashButton = view.findViewById(R.id.flash);
        galleryButton = view.findViewById(R.id.gallery);

        // Devices without a flash feature get no flash button, so the click handler below never
        // runs on them.
        if (!hasFlash()) {
            flashButton.setVisibility(View.GONE);
        }
        // The torch callbacks only change the button icon. isFlashOn is kept by the click handler
        // and by applyPreferences.
        barcodeScannerView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));

            }

            @Override
            public void onTorchOff() {
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_off));

            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the don't-show flag is set, the tap opens GalleryPickerPrompt instead of
                // the picker. scanFromGallery uses the same rule.
                if (!preference.getDontShow()) {
                    startActivity(new Intent(getActivity(), GalleryPickerPrompt.class));
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chooser's result comes back through onActivityResult with PICK_IMAGE.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);

                }
            }
        });
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFlashOn) {
                    // Turning the torch on leaves the saved flash preference unchanged. Only
                    // turning it off clears it.
                    barcodeScannerView.setTorchOn();
                    isFlashOn = true;
                } else {
                    // Turning the torch off by hand also clears the saved flash preference. The
                    // next applyPreferences call then keeps the torch off.
                    preference.setEnableFlash(false);
                    barcodeScannerView.setTorchOff();
                    isFlashOn = false;
                }
            }
        });

        // One-time home-screen shortcut, guarded by the "qr" flag in APP_PREFERENCE. Without the
        // flag, a shortcut would be created on every view creation.
        SharedPreferences prefs = view.getContext().getSharedPreferences("APP_PREFERENCE", Activity.MODE_PRIVATE);
        boolean isShortcutCreated = prefs.getBoolean("qr", false);
        if (!isShortcutCreated) {
            QRUtils.createShortcut(view.getContext(), "qr", "QR & Barcode", R.drawable.shortcut_qr, MainActivityV3.class,1);
            SharedPreferences.Editor editor = view.getContext().getSharedPreferences("APP_PREFERENCE", Activity.MODE_PRIVATE).edit();
            editor.putBoolean("qr", true);
            // commit writes synchronously, so the flag is stored before the view is returned.
            editor.commit();
        }




        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        System.out.println("QRFragmentV3.setMenuVisibility "+menuVisible);

        if (menuVisible){
            // Below API 23, permissions are granted at install, so the scanner starts with no
            // runtime check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermissions()) {
                    // decodeSingle delivers one result and then stops decoding, so every new scan
                    // has to arm it again.
                    barcodeScannerView.decodeSingle(callback);
                    barcodeScannerView.resume();

                } else {
                    requestPermission();
                }

            } else {
                barcodeScannerView.decodeSingle(callback);
                barcodeScannerView.resume();
            }
            // Runs whether or not permissions were granted, so the beep, vibrate and torch
            // settings are applied each time the page shows.
            applyPreferences();
            capture.onResume();
        }else {
            // The null check covers calls that arrive before onCreateView has set the view.
            if(barcodeScannerView!=null){
                isFlashOn = false;
                barcodeScannerView.setTorchOff();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner starts here only when fragmentPostion is 1. At any other position this only
        // logs, and setMenuVisibility starts scanning once the page becomes visible.
        if (fragmentPostion==1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermissions()) {
                    barcodeScannerView.decodeSingle(callback);
                    barcodeScannerView.resume();

                } else {
                    requestPermission();
                }

            } else {
                barcodeScannerView.decodeSingle(callback);
                barcodeScannerView.resume();
            }
            applyPreferences();
            capture.onResume();
        }else {
            System.out.println("QRFragmentV3.onResume 0");
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        System.out.println("QRFragmentV3.onPause");
        // Stops the camera and the capture helper together. The resume paths restart both.
        barcodeScannerView.pause();

        capture.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
        System.out.println("QRFragmentV3.onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }


    private boolean hasFlash() {
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Requests camera, write-storage and read-storage, in that order. onRequestPermissionsResult
     * reads grantResults by index in that same order.
     */
    protected void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, QR_REQUEST_PERMISSION_CODE);
    }

    /**
     * True only when all three permissions are granted. A single denial sends the resume paths to
     * requestPermission.
     */
    private boolean checkPermissions() {
        int result;
        int result1;
        int result2;
        result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        result1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Checks only the camera permission before arming a decode. If it is missing, it asks for all
     * three permissions.
     */
    private void openCameraWithPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeScannerView.decodeSingle(callback);
            barcodeScannerView.resume();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, QR_REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean writeStorageAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            if (cameraAccepted && readStorageAccepted && writeStorageAccepted) {
                barcodeScannerView.decodeSingle(callback);
                barcodeScannerView.resume();

            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above, a dialog that re-requests on OK appears only while the
                    // system still allows a rationale for the camera. Otherwise nothing happens
                    // and the scanner stays idle.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        showMessageOKCancel("",
                                "You need to allow access to all the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermission();
                                        }
                                    }
                                });
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results with data are handled. Any other request code, or no data, is
        // ignored.
        if (requestCode == PICK_IMAGE && data != null) {
            uri = data.getData();
            // decodeQRImage returns null when the image holds no readable code, and the else
            // branch then shows GalleryPickerPrompt.
            result = decodeQRImage(uri);
            try {
                if (result != null) {
                    beepManager.playBeepSoundAndVibrate();

                    lastText = result.getText();
                    barcodeScannerView.setStatusText(result.getText());
                    // content is the string form of ZXing's parsed result, and toFindDuplicate
                    // compares it with stored history contents.
                    content = String.valueOf(ResultParser.parseResult(result));
                    barcodeFormat = String.valueOf(result.getBarcodeFormat());
                    date = QRUtils.getDate(System.currentTimeMillis());
                    resultType = getResultType(result);

                    try {
                        // Reloads the full picked image and saves a copy, so bitmapPath points at
                        // a MediaStore entry this app wrote.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                        saveImage(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Routing: with history off, SaveQrPrompt opens. With history on and duplicate
                    // checking off, CaptureActivity opens directly. With both on, the Result
                    // overload of toFindDuplicate decides. The gallery path sends "value" "3",
                    // while the camera path sends "1".
                    if (addToHistory) {
                        if (!rememberDuplicate) {
                            startActivity(new Intent(getActivity(), CaptureActivity.class).putExtra("value", "3")
                                    .putExtra("bitmap", bitmapPath)
                                    .putExtra("type", barcodeFormat)
                                    .putExtra("content", content)
                                    .putExtra("resultType", resultType)
                                    .putExtra("resultText", result.getText()));
                        } else if (result.getText() == null || content.equals(content)) {
                            toFindDuplicate(bitmapPath, barcodeFormat, content, resultType, result, content);
                            System.out.println("ScanningActivity.barcodeResult duplicate text");
                            return;
                        }
                    } else {
                        startActivity(new Intent(getActivity(), SaveQrPrompt.class).putExtra("value", "3")
                                .putExtra("bitmap", bitmapPath)
                                .putExtra("type", barcodeFormat)
                                .putExtra("content", content)
                                .putExtra("resultType", resultType)
                                .putExtra("resultText", result.getText()));
                    }
                } else {
                    startActivity(new Intent(getActivity(), GalleryPickerPrompt.class));
                }
            } catch (Exception e) {
                // Any exception in the block above sends the user back to GalleryPickerPrompt
                // instead of a result screen.
                startActivity(new Intent(getActivity(), GalleryPickerPrompt.class));
            }
        }
    }

    /**
     * Copies every setting into its field and applies beep, vibrate and torch. It must run before
     * a decode completes, because the decode paths read addToHistory and rememberDuplicate.
     */
    private void applyPreferences() {
        beep = preference.getEnableBeep();
        vibrate = preference.getEnableVibrate();
        copyToclipboard = preference.getEnableClipboard();
        openAutomatically = preference.getEnableAuto();
        rememberDuplicate = preference.getEnableDuplicate();
        addToHistory = preference.getEnableHistory();
        flashLight = preference.getEnableFlash();
        // The two branches are the same as passing beep straight to setBeepEnabled. Vibrate below
        // works the same way.
        if (beep) {
            this.beepManager.setBeepEnabled(true);
        } else {
            this.beepManager.setBeepEnabled(false);
        }
        if (vibrate) {
            this.beepManager.setVibrateEnabled(true);
        } else {
            this.beepManager.setVibrateEnabled(false);
        }

        // With the flash preference on, the torch is lit each time the scanner shows.
        if (flashLight) {
            barcodeScannerView.setTorchOn();
            isFlashOn = true;
            flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));
        } else {
            barcodeScannerView.setTorchOff();
            isFlashOn = false;
            flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_off));
        }
    }

    /**
     * Decodes a picked image without the camera and returns null when no code can be read. A
     * stream that is not an image, an IO failure and NotFoundException each end in null.
     */
    public Result decodeQRImage(Uri imageUri) {
        Result result = null;// decode image using zxing
        try (InputStream in = getActivity().getContentResolver().openInputStream(imageUri)) {
            Bitmap bMap = BitmapFactory.decodeStream(in);
            if (bMap != null) {
                int width = bMap.getWidth(), height = bMap.getHeight();
                // One ARGB int per pixel. For example, a 1000 x 800 image gives 800,000 ints,
                // about 3.2 MB. The Bitmap is recycled right after the copy, so only the array
                // lives on.
                int[] pixels = new int[width * height];
                bMap.getPixels(pixels, 0, width, 0, 0, width, height);
                bMap.recycle();
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                // HybridBinarizer turns luminance into black and white, and MultiFormatReader then
                // tries each format it supports.
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();
                try {
                    result = reader.decode(bitmap);
                } catch (NotFoundException e) {
                    System.out.println("ScanningActivity.decodeQRImage NotFoundException " + e.getMessage());
                    result = null;
                }
            }
        } catch (IOException e) {
            System.out.println("ScanningActivity.decodeQRImage FileNotFoundException " + e.getMessage());
        }
        return result;
    }

    /**
     * Camera-path handler. Because the scanner is armed with decodeSingle, it fires once for each
     * arming.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            beepManager.playBeepSoundAndVibrate();

            lastText = result.getText();
            barcodeScannerView.setStatusText(result.getText());
            // The frame with yellow result points drawn on it. When it is null, saveImage is
            // skipped and bitmapPath is left as it was.
            resultBitmap = result.getBitmapWithResultPoints(Color.YELLOW);
            content = String.valueOf(ResultParser.parseResult(result.getResult()));
            barcodeFormat = String.valueOf(result.getBarcodeFormat());
            date = QRUtils.getDate(System.currentTimeMillis());
            resultType = getResultType(result);

            if (resultBitmap != null) {
                saveImage(resultBitmap);
                System.out.println("ExternalStorage bitmapPath " + bitmapPath);
            }

            // Routes the same way as the gallery path, but uses "value" "1" and the BarcodeResult
            // overload of toFindDuplicate.
            if (addToHistory) {
                if (!rememberDuplicate) {
                    startActivity(new Intent(getActivity(), CaptureActivity.class).putExtra("value", "1")
                            .putExtra("bitmap", bitmapPath)
                            .putExtra("type", barcodeFormat)
                            .putExtra("content", content)
                            .putExtra("resultType", resultType)
                            .putExtra("resultText", String.valueOf(result.getResult()))


                    );
                } else if (result.getText() == null || content.equals(content)) {
                    toFindDuplicate(bitmapPath, barcodeFormat, content, resultType, result, content);
                    System.out.println("ScanningActivity.barcodeResult duplicate text");
                }
            } else {
                startActivity(new Intent(getActivity(), SaveQrPrompt.class).putExtra("value", "1")
                        .putExtra("bitmap", bitmapPath)
                        .putExtra("type", barcodeFormat)
                        .putExtra("content", content)
                        .putExtra("resultType", resultType)
                        .putExtra("resultText", String.valueOf(result.getResult()))
                );
            }


        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };


    /**
     * Scans the stored history slots from 0 to the counter. The first slot that is not deleted and
     * whose content equals the new content opens a confirmation dialog, and the method then
     * returns at once. Slots marked as deleted are skipped.
     */
    private void toFindDuplicate(String path, String barcodeformat, String content, String resultType, BarcodeResult result, String newContent) {

        // getCounter is evaluated on each pass, and slot indexes run from 0 up to one less than
        // the counter.
        for (int i = 0; i < pref.getCounter(getActivity()); i++) {
            if (!pref.getHistoryDelete(i)) {
                String storedContent = pref.getHistoryContent(getActivity(), i);
                // The match is equality, so a stored entry "abc123" is no duplicate of a new scan
                // "abc".
                if (storedContent.equals(newContent)) {
                    System.out.println("old entry found " + newContent);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.duplicate_msg));
                    // Not cancelable, so the user must pick OK or Cancel. Touching outside or
                    // pressing back does not close it.
                    builder.setCancelable(false);
                    // The listener can only capture an effectively final copy of the loop index.
                    int finalI = i;
                    builder.setPositiveButton(
                            getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // OK marks the old slot deleted and then opens the new scan,
                                    // so the new entry takes the old one's place in history.
                                    pref.setHistoryDelete(finalI, true);
                                    if (path != null) {
                                        System.out.println("bitmap is not null in alert dialog");
                                        startActivity(new Intent(getActivity(), CaptureActivity.class).putExtra("value", "1")
                                                .putExtra("bitmap", path)
                                                .putExtra("type", barcodeformat)
                                                .putExtra("content", content)
                                                .putExtra("resultType", resultType)
                                                .putExtra("resultText", String.valueOf(result.getResult()))
                                        );
                                        dialog.dismiss();
                                    } else {
                                        System.out.println("bitmap is null in alert dialog");
                                    }
                                }
                            });
                    builder.setNegativeButton(
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Cancel has to re-arm the scanner, because decodeSingle
                                    // stopped after the hit that led here.
                                    barcodeScannerView.decodeSingle(callback);
                                    barcodeScannerView.resume();
                                    capture.onResume();
                                    dialog.dismiss();
                                }
                            }
                    );

                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }
            }
        }

        // No live duplicate was found, so the scan opens as a new entry.
        startActivity(new Intent(getActivity(), CaptureActivity.class).putExtra("value", "1")
                .putExtra("bitmap", path)
                .putExtra("type", barcodeformat)
                .putExtra("content", content)
                .putExtra("resultType", resultType)
                .putExtra("resultText", String.valueOf(result.getResult()))
        );
    }

    /**
     * Gallery counterpart of the method above. It sends "value" "3" and the decoded text as
     * resultText.
     */
    private void toFindDuplicate(String path, String barcodeformat, String content, String resultType, Result result, String newContent) {

        for (int i = 0; i < pref.getCounter(getActivity()); i++) {
            if (!pref.getHistoryDelete(i)) {
                String storedContent = pref.getHistoryContent(getActivity(), i);
                if (storedContent.equals(newContent)) {
                    System.out.println("old entry found " + newContent);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.duplicate_msg));
                    builder.setCancelable(false);
                    int finalI = i;
                    builder.setPositiveButton(
                            getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    pref.setHistoryDelete(finalI, true);
                                    if (path != null) {
                                        System.out.println("bitmap is not null in alert dialog");
                                        startActivity(new Intent(getActivity(), CaptureActivity.class).putExtra("value", "3")
                                                .putExtra("bitmap", path)
                                                .putExtra("type", barcodeformat)
                                                .putExtra("content", content)
                                                .putExtra("resultType", resultType)
                                                .putExtra("resultText", result.getText())
                                        );
                                        dialog.dismiss();
                                    } else {
                                        System.out.println("bitmap is null in alert dialog");
                                    }
                                }
                            });
                    builder.setNegativeButton(
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                // Cancel only closes the dialog here and does not re-arm the
                                // camera decoder.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }
                    );

                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }
            }
        }

        // Like the camera variant, no live duplicate opens the scan as a new entry. It also needs
        // a saved image path before opening CaptureActivity.
        if (path != null) {
            System.out.println("bitmap is not null in alert dialog");
            startActivity(new Intent(getActivity(), CaptureActivity.class).putExtra("value", "3")
                    .putExtra("bitmap", path)
                    .putExtra("type", barcodeformat)
                    .putExtra("content", content)
                    .putExtra("resultType", resultType)
                    .putExtra("resultText", result.getText())
            );
        }
    }

    /**
     * Maps ZXing's parsed type to a display label. TEXT and any unlisted type keep the default
     * "Text". For example, a mailto code parses as EMAIL_ADDRESS and gives "Email".
     */
    private String getResultType(BarcodeResult result) {
        String resultType = "Text";
        ParsedResultType type = ResultParser.parseResult(result.getResult()).getType();
        switch (type) {
            case ADDRESSBOOK:
                resultType = "Address";
                break;
            case EMAIL_ADDRESS:
                resultType = "Email";
                break;
            case PRODUCT:
                resultType = "Product";
                break;
            case URI:
                resultType = "URL";
                break;
            case GEO:
                resultType = "GEO";
                break;
            case TEL:
                resultType = "Contact";
                break;
            case SMS:
                resultType = "SMS";
                break;
            case CALENDAR:
                resultType = "CALENDAR";
                break;
            case WIFI:
                resultType = "WIFI";
                break;
            case ISBN:
                resultType = "ISBN";
                break;
            case VIN:
                resultType = "VIN";
                break;
            default:
                break;
        }
        return resultType;
    }

    /**
     * Same mapping as above, for a plain Result from the gallery decoder.
     */
    private String getResultType(Result result) {
        String resultType = "Text";
        ParsedResultType type = ResultParser.parseResult(result).getType();
        switch (type) {
            case ADDRESSBOOK:
                resultType = "Address";
                break;
            case EMAIL_ADDRESS:
                resultType = "Email";
                break;
            case PRODUCT:
                resultType = "Product";
                break;
            case URI:
                resultType = "URL";
                break;
            case GEO:
                resultType = "GEO";
                break;
            case TEL:
                resultType = "Contact";
                break;
            case SMS:
                resultType = "SMS";
                break;
            case CALENDAR:
                resultType = "CALENDAR";
                break;
            case WIFI:
                resultType = "WIFI";
                break;
            case ISBN:
                resultType = "ISBN";
                break;
            case VIN:
                resultType = "VIN";
                break;
            default:
                break;
        }
        return resultType;
    }

    /**
     * Writes the bitmap as a JPEG to Pictures/Cam Scanner/QR & Barcode, then sets bitmapPath to
     * the file's MediaStore URI.
     */
    private void saveImage(Bitmap finalBitmap) {
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        System.out.println(root + " Root value in saveImage Function");
        File myDir = new File(root + "/Cam Scanner" + "/QR & Barcode");
        if (!myDir.exists()) {
            // mkdirs also creates the missing "Cam Scanner" parent.
            myDir.mkdirs();
        }

        // The name carries the current milliseconds, so an earlier file is replaced only when two
        // saves fall in the same millisecond.
        String fname = "QR_Image" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 on ZXing's 0 to 100 scale. A failed write is only printed;
            // getImageContentUri then finds no file and returns null.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri = getImageContentUri(getActivity(), file);
        bitmapPath = String.valueOf(uri);
        System.out.println("ExternalStorage saveImage" + bitmapPath);

    }


    /**
     * Finds the MediaStore row whose DATA column equals the file's path and returns
     * EXTERNAL_CONTENT_URI with its id appended. For example, id 42 gives ".../images/media/42".
     * With no row, it inserts one if the file exists and otherwise returns null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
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
    /**
     * Sticky, so an event posted before registration in onStart is still delivered once
     * registration happens. Delivery is on the main thread, so it can start activities. Action
     * types other than the two below are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventV3 messageEvent) {
        switch (messageEvent.getActionType()){
            case MessageEventV3.QR_SCAN_GALLERY:
                scanFromGallery();
                break;
            case MessageEventV3.QR_PERMISSIN_RESULT:
                // Forwards the grant results with the fragment's own request code, so they take
                // the same path as a direct permission callback.
                onRequestPermissionsResult(QR_REQUEST_PERMISSION_CODE, messageEvent.getPermission(), messageEvent.getGrantResults());
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events reach the fragment only
        // while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Turns the torch off when the fragment stops, so the light does not stay on while the
        // scanner is not visible. isFlashOn is not reset here; applyPreferences or a page change
        // sets it again.
        barcodeScannerView.setTorchOff();
        EventBus.getDefault().unregister(this);
        // Removes the sticky event so it is not delivered again at the next onStart. Without this,
        // a gallery scan or a permission result would replay each time the fragment restarts.
        MessageEventV3 stickyEvent =  EventBus.getDefault().getStickyEvent(MessageEventV3.class);

        if(stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    public void scanFromGallery()
    {
        // Same rule as the gallery button: the prompt shows until its don't-show flag is set, and
        // after that the image chooser opens directly.
        if (!preference.getDontShow()) {
            startActivity(new Intent(getActivity(), GalleryPickerPrompt.class));
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
        }
    }
}
