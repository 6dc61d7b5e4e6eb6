/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google sign-in): a local
 * account whose e-mail is the system property "gms.signin.email" (default "user@localhost"),
 * kept in SharedPreferences from the stand-in SignInActivity until sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {

    static final String PREFERENCES = "gms_signin";
    static final String KEY_EMAIL = "email";

    private GoogleSignIn() {
    }

    /**
     * Read from worker threads too; SharedPreferences reads are safe there. Null after sign-out.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = preferences(context).getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    /**
     * Already completed, as callers read it at once: the account SignInActivity put in the
     * result, or a failure when the result holds none.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String email = data == null ? null : data.getStringExtra(KEY_EMAIL);
        if (email == null) {
            source.setException(new IllegalStateException("No account in the sign-in result"));
        } else {
            source.setResult(new GoogleSignInAccount(email));
        }
        return source.getTask();
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
