// Stand-in for the app maker's web library (com.serefakyuz.weblibrary), which is not served:
// written from the app's calls. Receives the body of a successful response.
package com.serefakyuz.weblibrary.volley;

public interface IResponseListener {
    void onSuccess(String response);
}
