// Stand-in for Google Sign-In's client: its intent opens no screen here; the account is read
// when the host delivers the result (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("stub.google.SIGN_IN");
    }
}
