package com.google.android.gms.auth.api.signin;

/** Stand-in for the signed-in Google account: plain values read from the sign-in result. */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String displayName;
    private final String email;
    private final String photoUrl;

    GoogleSignInAccount(String id, String idToken, String displayName, String email, String photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    /** Display name. */
    public String i() {
        return displayName;
    }

    /** E-mail. */
    public String h() {
        return email;
    }

    /** Photo URL. */
    public String g() {
        return photoUrl;
    }
}
