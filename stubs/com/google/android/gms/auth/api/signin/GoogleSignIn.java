package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in: no Google service. The sign-in intent (action {@link #ACTION_SIGN_IN})
 * carries {@link #EXTRA_SERVER_CLIENT_ID} and {@link #EXTRA_REQUEST_EMAIL}; whoever plays the sign-in
 * screen answers with result data whose extras hold the account: {@link #EXTRA_ID} (required),
 * {@link #EXTRA_ID_TOKEN} (when absent the token is made up as "idtoken-" + id), {@link #EXTRA_DISPLAY_NAME},
 * {@link #EXTRA_EMAIL}, {@link #EXTRA_PHOTO_URL}. No data or no id → ApiException 12501 (cancelled).
 */
public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "signin.serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "signin.requestEmail";
    public static final String EXTRA_ID = "signin.id";
    public static final String EXTRA_ID_TOKEN = "signin.idToken";
    public static final String EXTRA_DISPLAY_NAME = "signin.displayName";
    public static final String EXTRA_EMAIL = "signin.email";
    public static final String EXTRA_PHOTO_URL = "signin.photoUrl";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle extras = data != null ? data.getExtras() : null;
        String id = extras != null ? extras.getString(EXTRA_ID) : null;
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(12501, "Sign-in cancelled")));
        }
        String idToken = extras.getString(EXTRA_ID_TOKEN, "idtoken-" + id);
        return Tasks.forResult(new GoogleSignInAccount(id, idToken, extras.getString(EXTRA_DISPLAY_NAME),
                extras.getString(EXTRA_EMAIL), extras.getString(EXTRA_PHOTO_URL)));
    }
}
