/*
 * Runs Google sign-in and turns the result into a Parse login with the auth type "google".
 * setActivity builds the Google client for the activity, and signInWithGoogle starts the sign-in
 * screen under request code 8001. The activity must pass its results to onActivityResult, which
 * hands the task for that code to handleSignInResult. There, the account's id token and id log
 * into Parse in the background. The outcome reaches native code through onGoogleSignInSuccess or
 * onGoogleSignInError.
 */
package net.welmenix.xtreme;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.boltsinternal.Continuation;

import java.util.HashMap;
import java.util.Map;

public class SignInHelper {
    /**
     * Login, the link check and unlinking all use this same auth type string.
     */
    private final String authType = "google";
    /**
     * onActivityResult ignores every other request code.
     */
    private final int RC_SIGN_IN = 8001;

    private static SignInHelper instance;
    private XtremeActivity activity;
    /**
     * Null until setActivity runs; signInWithGoogle needs it.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private SignInHelper() {}

    public static SignInHelper getInstance() {
        if (instance == null) {
            instance = new SignInHelper();
        }
        return instance;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // On failure getResult throws ApiException, which the catch below turns into a native error.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Parse receives the token under "id_token" and the account id under "id".
            Map<String, String> authData = new HashMap<>();
            authData.put("id_token", account.getIdToken());
            authData.put("id", account.getId());
            ParseUser.logInWithInBackground(authType, authData).continueWith((Continuation<ParseUser, Object>) task -> {
                // The continuation always returns null; errors are reported to native code rather
                // than passed down the task chain.
                if (task.isCancelled()) {
                    // a cancelled task carries no error
                    String message = task.getError() != null ? task.getError().getMessage() : "";
                    onGoogleSignInError(new ParseException(ParseException.OTHER_CAUSE, "Parse Google signin task cancelled: " + message, task.getError()));
                } else if (task.isFaulted()) {
                    // A faulted task is reported with code -2, and the Parse error is kept as the
                    // cause.
                    onGoogleSignInError(new ParseException(-2, "Parse Google signin task failed: " + task.getError().getMessage(), task.getError()));
                } else {
                    // Null account values are sent as empty strings, so none of these three
                    // arguments reaches native code as null.
                    onGoogleSignInSuccess(account.i() != null ? account.i() : "", account.h() != null ? account.h() : "", account.g() != null ? account.g() : "");
                }
                return null;
            });
        } catch (ApiException e) {
            // The code is followed directly by the exception message, which is "code: status
            // message": code 7 with status message "x" gives "signInResult:failed code=77: x".
            onGoogleSignInError(new ParseException(e.getStatusCode(), "signInResult:failed code=" + e.getStatusCode() + e.getMessage(), e));
        }
    }

    public boolean isLinkedWithGoogle(ParseUser user) {
        // A null user counts as not linked.
        return user != null && user.isLinked(authType);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    //region Sign-in Functions
    public void setActivity(XtremeActivity activity) {
        if (this.activity != activity) {
            this.activity = activity;
            Log.i("SignInHelper", "google_server_client_id = " + activity.getString(R.string.google_server_client_id));
            // The client requests an ID token for the server client id, which handleSignInResult
            // sends to Parse, plus the email; it is rebuilt only when the activity changes.
            mGoogleSignInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(activity.getString(R.string.google_server_client_id)).requestEmail().build());
        }
    }

    public boolean isAmazonSignInAvailable() {
        return false;
    }

    public boolean isGoogleSignInAvailable() {
        return true;
    }

    public boolean isLinkedWithAmazon(ParseUser user) {
        return false;
    }

    public void signInWithAmazon() {

    }

    public void signInWithGoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result arrives in the activity's onActivityResult under RC_SIGN_IN, and the activity
        // must forward it here.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void unlinkFromAmazon(ParseUser user) {

    }

    public void unlinkFromGoogle(ParseUser user) {
        try {
            // Blocks the calling thread until the unlink task ends; an interrupt only prints a
            // stack trace.
            user.unlinkFromInBackground(authType).waitForCompletion();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Native Callbacks
    public static native void onAmazonSignInSuccess(String email, String userId);

    public static native void onAmazonSignInError(ParseException e);

    public static native void onGoogleSignInSuccess(String displayName, String email, String photoUrl);

    public static native void onGoogleSignInError(ParseException e);
    //endregion
}
