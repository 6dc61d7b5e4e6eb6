/*
 * Shows a titleless dialog with name and password fields; tapping the button hides the keyboard
 * and, when the password is non-empty, passes password and name to the registered PasswordListener
 * and closes, while an empty password only raises a toast and keeps the dialog open.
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

public class CustomPasswordPage extends Dialog {

    public Activity c;
    private EditText name;
    private EditText password;
    private TextView ok;
    private String savedPassword;
    private PasswordListener listener;

    public CustomPasswordPage(Activity a) {
        super(a);
        this.c = a;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires window features to be set before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_password_block);
        name = findViewById(R.id.name);
        password = findViewById(R.id.password);
        ok = findViewById(R.id.blocked);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(password.getWindowToken(), 0);


                String textPassword = null;

                // Only the password length is checked; the name is passed on as typed, possibly as
                // an empty string.
                if (password.getText().length() > 0) {

                    textPassword = password.getText().toString();
                }
                else
                {
                    Toast.makeText(c, "Please enter Password", Toast.LENGTH_SHORT).show();
                }

                // Prints the password length to standard output on every tap.
                System.out.println("CustomPasswordPage.onClick.."+password.getText().length());
                if (password.getText().length() > 0) {
                    if (listener != null) {
                        // Argument order is password first, then name, matching PasswordListener.
                        listener.onPasswordEntered(textPassword, name.getText().toString());
                    }
                    System.out.println("CustomPasswordPage.onClick111.."+password.getText().length());
                    // Dismisses even without a listener, so the entry is then lost.
                    CustomPasswordPage.this.dismiss();
                }
            }
        });
    }

    public interface PasswordListener {
        void onPasswordEntered(String password, String name);
    }

    public void setOnPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }
}
