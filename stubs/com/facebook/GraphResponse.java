// Stand-in for the Facebook Graph API's response, handed to a GraphRequest.Callback.
package com.facebook;

public class GraphResponse {
}
