/*
 * Asks whether a scan result should be kept. onCreate reads six extras: value, content, bitmap,
 * type, resultType and resultText. It shows the image at the bitmap Uri with Picasso. Save
 * forwards the same six extras unchanged to CaptureActivity and then finishes. Cancel and the
 * cross icon finish without forwarding. GalleryPickerPrompt routes here when history is off.
 */
package camera.scanner.v3.z_qrcode.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adshandler.AHandler;

import camera.scanner.v3.z_qrcode.preferences.QRPreference;

import com.fennera.scanner.BaseActivity;
import com.m24apps.camscanner.R;
import com.squareup.picasso.Picasso;

public class SaveQrPrompt extends BaseActivity {

    Button save;
    Button cancel;
    TextView apptext;
    private String value,  content,resultText;
    private String bitmapPath,resultType,type;
    QRPreference preference;
    ImageView img;
    ImageView cross_icon;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_saveqr_prompt);
        final Bundle extras = this.getIntent().getExtras();
        // Extras are read without a null check, so the launching intent must carry a bundle, and
        // value must be non-null for the equals test below.
        value = extras.getString("value");
        content = extras.getString("content");
        bitmapPath = extras.getString("bitmap");
        type = extras.getString("type");
        resultType = extras.getString("resultType");
        resultText = extras.getString("resultText");

        apptext = findViewById(R.id.apptext);
        // Only value "1" changes the heading; other values, such as the gallery's "3", keep the
        // layout's text.
        if (value.equals("1")) {
            apptext.setText("Scan Successfully");
        }

        cross_icon = findViewById(R.id.cross_icon);
        cross_icon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }

        });

        img = findViewById(R.id.scanImg);
        // With no bitmap extra, the image view keeps whatever the layout gives it.
        if (bitmapPath != null) {
            Picasso.get().load(Uri.parse(bitmapPath)).into(img);
        }
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(new Intent(SaveQrPrompt.this, CaptureActivity.class).putExtra("value", value).putExtra("bitmap", bitmapPath).putExtra("type",type).putExtra("content", content).putExtra("resultType",resultType).putExtra("resultText", resultText));
                // Called after CaptureActivity has been started and before this prompt finishes.
                showFullAds();
                finish();
                // The toast is still shown after finish, because a toast is not tied to this
                // activity staying on screen.
                Toast.makeText(SaveQrPrompt.this, "Image has been saved successfully", Toast.LENGTH_LONG).show();
            }
        });
        LinearLayout banner = findViewById(R.id.adsBanner);
        banner.addView(AHandler.getInstance().getNativeMedium(this));
    }

    @Override
    public int setContentView() {
        // Returns the same layout that onCreate also sets directly.
        return R.layout.z_saveqr_prompt;
    }

    @Override
    protected void onDestroy() {
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();
    }
}
