// Stand-in for the Facebook Graph API request: only its callback type is used.
package com.facebook;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
