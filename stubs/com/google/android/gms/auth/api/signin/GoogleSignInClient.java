// Stand-in for Google Sign-In's GoogleSignInClient: logs the sign-out.
package com.google.android.gms.auth.api.signin;

import android.util.Log;

public class GoogleSignInClient {
    /**
     * Only logs and returns no Task.
     */
    public void signOut() {
        Log.i("GoogleSignInClient", "signOut");
    }
}
