/*
 * Edits one saved history title. onCreate reads an int "pos" from the launching intent, loads the
 * stored text for that position from QRSharedPreferences into the field, and opens the keyboard.
 * The save button writes the edited text back under the same position and finishes. Back finishes
 * without writing. The edit-item flag is written when the screen opens, before any save, whichever
 * way it is later closed.
 */
package camera.scanner.v3.z_qrcode.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.adshandler.AHandler;

import camera.scanner.v3.z_qrcode.preferences.QRSharedPreferences;
import camera.scanner.v3.z_qrcode.utils.QRUtils;

import com.m24apps.camscanner.R;

public class EditPageActivity extends Activity {
    EditText editText;
    int pos;
    QRSharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_editpage);
        preferences = new QRSharedPreferences(this);
        // Written on every open, before the user has saved anything, and nothing in this screen
        // clears it.
        preferences.setEditItem(true);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRUtils.hideSoftKeyboard(EditPageActivity.this);
                finish();
            }
        });
        editText = findViewById(R.id.edit1);
        // If the extras are missing or the lookup throws, the exception is swallowed and pos stays
        // 0, so the field starts with whatever text was set before the failure.
        try {
            pos = getIntent().getExtras().getInt("pos");

            editText.setText(preferences.getHistoryEditType(this, pos));
            editText.setSelection(editText.getText().length());
        }catch (Exception e){
        }
        editText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_FORCED raises the keyboard at once so the focused field can be typed into without a
        // tap.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is saved under pos, which is 0 when the intent carried no position.
                preferences.setHistoryEditType(EditPageActivity.this, editText.getText().toString() , pos);
                Toast.makeText(EditPageActivity.this, "Save Title "+editText.getText().toString(), Toast.LENGTH_SHORT).show();
                QRUtils.hideSoftKeyboard(EditPageActivity.this);
                finish();
            }
        });
        LinearLayout banner = findViewById(R.id.adsbanner);
        banner.addView(AHandler.getInstance().getNativeMedium(this));

    }
}
