/*
 * Builds a code-image link from the saved image size and the scanned text passed in, shows it, and
 * offers two buttons. The close icon just finishes, while copy puts the link on the clipboard and
 * then finishes. The link is fixed in onCreate, and both the text view and the copy button use
 * that same string.
 */
package camera.scanner.v3.z_qrcode.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adshandler.AHandler;

import camera.scanner.v3.z_qrcode.preferences.QRPreference;
import camera.scanner.v3.z_qrcode.utils.QRUtils;

import com.m24apps.camscanner.R;

/**
 * Prompt of "Copy URL": shows the link that draws the scanned text as a code image, built from
 * the chosen image size and the URL-encoded text in extra "secure_link", and copies it.
 */
public class SecretSecurePrompt extends AppCompatActivity {

    TextView text;
    Button copyLink;
    ImageView cross_icon;
    QRPreference preference;
    String secureLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_secretsecure_prompt);

        preference = new QRPreference(this);
        // The size is read once, so with 200 the text follows "?size=200x200&data=" and a later
        // size change leaves this screen's link unchanged.
        secureLink = QRUtils.getEncodeLink(preference.getImageSize()) + getIntent().getStringExtra("secure_link");
        text = findViewById(R.id.text);
        text.setText(secureLink);

        cross_icon = findViewById(R.id.cross_icon);
        cross_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        copyLink = findViewById(R.id.copyLink);
        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies exactly the string shown in text, so the user gets what they read.
                QRUtils.copyToClipboard(SecretSecurePrompt.this, secureLink);
                finish();
            }
        });
        // The banner container holds the native ad view that AHandler returns, added once the
        // buttons are wired.
        LinearLayout banner = findViewById(R.id.adsBanner);
        banner.addView(AHandler.getInstance().getNativeMedium(this));
    }
}
