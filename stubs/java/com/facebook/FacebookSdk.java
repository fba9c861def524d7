// Stand-in for the Facebook SDK's set-up: the stand-ins need none.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
