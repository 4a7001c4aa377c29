package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in for the Google sign-in client: it only builds the sign-in screen's intent. */
public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Action {@link GoogleSignIn#ACTION_SIGN_IN}, carrying the requested server client id and e-mail flag. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.email);
    }
}
