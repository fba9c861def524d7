// Stand-in for the Facebook SDK's callback manager: the stand-in LoginManager answers at once,
// so no activity result carries a login here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
