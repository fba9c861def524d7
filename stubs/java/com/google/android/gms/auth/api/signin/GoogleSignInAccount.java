// Stand-in for Google Sign-In's account: its details are the system properties stub.google.name,
// stub.google.email and stub.google.photo (a URL).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return System.getProperty("stub.google.name");
    }

    public String getEmail() {
        return System.getProperty("stub.google.email");
    }

    public Uri getPhotoUrl() {
        String photo = System.getProperty("stub.google.photo");
        return photo == null ? null : Uri.parse(photo);
    }
}
