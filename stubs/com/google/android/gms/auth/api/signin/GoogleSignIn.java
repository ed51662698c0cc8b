// Stand-in for Google Sign-In's GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {
    /**
     * Both arguments are ignored.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
