package com.fennera.scanner.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennera.scanner.database.BarCodeItem;
import com.fennera.scanner.database.QrCodeDataBase;
import com.fennera.scanner.preference.CamScannerPreference;
import com.m24apps.camscanner.R;

public class BarCodeResultActivity extends AppCompatActivity {

    private RelativeLayout openLink, copy;
    private ImageView ivBarCode;
    private TextView tv_linkType, tv_content;
    private String mContent;
    private Uri mImagePath;
    private String mFormat;
    private QrCodeDataBase mDataBase;
    private CamScannerPreference preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bar_code_result);

        mDataBase = new QrCodeDataBase(BarCodeResultActivity.this);
        preference = new CamScannerPreference(this);

        tv_linkType = findViewById(R.id.tv_linkType);
        tv_content = findViewById(R.id.tv_content);
        openLink = findViewById(R.id.openLink);
        copy = findViewById(R.id.copyLink);
        ivBarCode = findViewById(R.id.ivBarCode);

        Intent intent = getIntent();

        if (intent != null) {
            // The content is used below without a null check, so "_scanned_result" must be
            // present.
            mContent = intent.getExtras().getString("_scanned_result");
            // The "" default keeps Uri.parse from receiving null, so mImagePath is non-null and
            // its toString for history can run.
            mImagePath = Uri.parse(intent.getExtras().getString("_scanned_image_path", ""));
            mFormat = intent.getExtras().getString("_scanned_format_name");
            if (mImagePath != null)
                ivBarCode.setImageURI(mImagePath);

            if (!mContent.contains("http:") && !mContent.contains("https:") && !mContent.contains("www.")) {
                openLink.setVisibility(View.GONE);
                // The suffix becomes part of mFormat. A format name F is shown and stored in
                // history as "F (TEXT)" or "F (LINK)".
                mFormat = mFormat + " (TEXT)";
            } else {
                mFormat = mFormat + " (LINK)";
            }

            if (preference.getEnableHistory()) {
                BarCodeItem item = new BarCodeItem();
                item.mContent = mContent;
                item.mType = mFormat;
                item.mImagePath = mImagePath.toString();
                mDataBase.insertHistory(item);
            }

            // Only on the first creation, so a rotation does not open the link again.
            if (preference.getEnableAuto() && savedInstanceState == null) {
                try {
                    Uri contentUri = Uri.parse(mContent);
                    if (isWebUri(contentUri)) {
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                        linkIntent.setData(contentUri);
                        startActivity(linkIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    System.out.println("exception : activity not found " + e);
                } catch (Exception e) {
                    System.out.println("exception : open automatically " + e);
                }
            }

            if (preference.getEnableClipboard()) {
                Toast.makeText(this, "Text Copied", Toast.LENGTH_SHORT).show();
                // Below API 11 the older android.text.ClipboardManager is used. Newer versions set
                // a plain-text ClipData.
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(mContent);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", mContent);
                    clipboard.setPrimaryClip(clip);
                }
            }


            tv_content.setText(mContent);
            tv_linkType.setText(mFormat);
        }

        openLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri contentUri = Uri.parse(mContent);
                if (isWebUri(contentUri)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, contentUri);
                    startActivity(browserIntent);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + mContent));
                    startActivity(browserIntent);
                }
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(BarCodeResultActivity.this, "Text Copied", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clipboard = (ClipboardManager) BarCodeResultActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(mContent);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) BarCodeResultActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", mContent);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }

    /**
     * The scheme is compared case-insensitively, so "HTTP" also matches. Content without a scheme
     * gives a null scheme, and equalsIgnoreCase(null) returns false.
     */
    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
