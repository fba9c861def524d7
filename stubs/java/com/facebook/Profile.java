// Stand-in for the Facebook SDK's profile of the signed-in account: present while the system
// property stub.facebook.id is set; its picture is the URL in stub.facebook.picture.
package com.facebook;

import android.net.Uri;

public class Profile {
    public static Profile getCurrentProfile() {
        return System.getProperty("stub.facebook.id") == null ? null : new Profile();
    }

    public Uri getProfilePictureUri(int width, int height) {
        String picture = System.getProperty("stub.facebook.picture");
        return picture == null ? null : Uri.parse(picture);
    }
}
