// Stand-in for the app maker's web library (com.serefakyuz.weblibrary), which is not served:
// written from the app's calls. Receives the body (or the error text) and the HTTP status code of a
// failed request; the code is 0 when no response arrived.
package com.serefakyuz.weblibrary.volley;

public interface IErrorListener {
    void onFail(String errorMessage, int statusCode);
}
