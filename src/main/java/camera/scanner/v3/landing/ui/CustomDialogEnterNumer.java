/*
 * Shows a titleless dialog with one text field and a button; a tap hides the keyboard, then either
 * warns that the field is empty and stays open, or gives the typed text to the registered
 * NameListener and closes.
 */
package camera.scanner.v3.landing.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.m24apps.camscanner.R;

public class CustomDialogEnterNumer extends Dialog {

    public Activity c;
    private EditText textView_name;
    private TextView textView_blocked;
    private String savedText;
    private NameListener listener;

    public CustomDialogEnterNumer(Activity a) {
        super(a);
        this.c = a;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_enter_blocklayout);
        textView_name = findViewById(R.id.frg_name);
        textView_blocked = findViewById(R.id.blocked);

        textView_blocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard using the button's window token before any toast or
                // dismissal.
                InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView_blocked.getWindowToken(), 0);


                String name = null;

                if (textView_name.getText().length() > 0) {

                    name = textView_name.getText().toString();
                }
                else
                {
                    Toast.makeText(c, "Please enter name", Toast.LENGTH_SHORT).show();
                }

                // Checked again rather than branching once, so an empty field only gets the toast
                // and the dialog stays up for another try.
                if (textView_name.getText().length() > 0) {
                    // With no listener set, the text is dropped but the dialog still closes.
                    if (listener != null) {
                        listener.onNameEntered(name);
                    }
                    CustomDialogEnterNumer.this.dismiss();
                }
            }
        });
    }

    public interface NameListener {
        void onNameEntered(String name);
    }

    public void setOnNameListener(NameListener listener) {
        this.listener = listener;
    }
}
