// Stand-in for the Facebook SDK's Graph request: "me" answers with the token's account, named by
// the system properties stub.facebook.first_name and stub.facebook.last_name.
package com.facebook;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Calls back at once on the calling thread and ignores the requested fields, unlike the SDK,
     * which queries the Graph API asynchronously.
     */
    public void executeAsync() {
        Map<String, String> me = new HashMap<>();
        me.put("id", token.userId);
        me.put("first_name", System.getProperty("stub.facebook.first_name", ""));
        me.put("last_name", System.getProperty("stub.facebook.last_name", ""));
        JSONObject object = new JSONObject(me);
        callback.onCompleted(object, new GraphResponse(object));
    }
}
