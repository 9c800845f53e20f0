// Stand-in for the app maker's web library (com.serefakyuz.weblibrary), which is not served:
// written from the app's calls. Receives the body and the headers of a successful response.
package com.serefakyuz.weblibrary.volley;

import java.util.Map;

public interface IResponseListenerWithHeader {
    void onSuccess(String response, Map<String, String> headers);
}
