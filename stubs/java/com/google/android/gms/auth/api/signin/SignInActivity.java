/*
 * Stand-in for Google's account chooser screen (Google sign-in): shows the local account, whose
 * e-mail is the system property "gms.signin.email" (default "user@localhost"); its button keeps
 * the account and answers RESULT_OK, Back answers RESULT_CANCELED.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String email = System.getProperty("gms.signin.email", "user@localhost");
        TextView account = new TextView(this);
        account.setText(email);
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in");
        // Kept here, not in getSignedInAccountFromIntent, because only this side has a Context.
        signIn.setOnClickListener(view -> {
            GoogleSignIn.preferences(this).edit().putString(GoogleSignIn.KEY_EMAIL, email).apply();
            setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.KEY_EMAIL, email));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(signIn);
        setContentView(layout);
    }
}
