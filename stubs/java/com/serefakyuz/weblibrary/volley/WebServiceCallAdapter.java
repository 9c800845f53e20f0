// Stand-in for the app maker's web library (com.serefakyuz.weblibrary), which is not served:
// written from the app's calls. Sends string requests over the served Volley with the params and
// headers it is given, and hands back the body, the response headers (requestStringLogin) or the
// status code and body of a failure.
package com.serefakyuz.weblibrary.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WebServiceCallAdapter {

    private static RequestQueue requestQueue;
    private static Context queueContext;

    private final Context context;
    private final IResponseListener responseListener;
    private final IErrorListener errorListener;

    public WebServiceCallAdapter(Context context, IResponseListener responseListener, IErrorListener errorListener) {
        this.context = context.getApplicationContext();
        this.responseListener = responseListener;
        this.errorListener = errorListener;
    }

    public void requestString(int method, String url, Map<String, String> headers, boolean enableCaching) {
        requestString(method, url, new HashMap<String, String>(), headers, enableCaching);
    }

    public void requestString(int method, String url, Map<String, String> params,
                              Map<String, String> headers, boolean enableCaching) {
        send(method, url, params, headers, enableCaching, new Delivery() {
            @Override
            public void deliver(String body, Map<String, String> responseHeaders) {
                if (responseListener != null) responseListener.onSuccess(body);
            }
        });
    }

    public void requestStringLogin(int method, String url, Map<String, String> params,
                                   Map<String, String> headers, boolean enableCaching,
                                   final IResponseListenerWithHeader listener) {
        send(method, url, params, headers, enableCaching, new Delivery() {
            @Override
            public void deliver(String body, Map<String, String> responseHeaders) {
                listener.onSuccess(body, responseHeaders);
            }
        });
    }

    private interface Delivery {
        void deliver(String body, Map<String, String> responseHeaders);
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response == null) {
                    errorListener.onFail(error.getMessage() != null ? error.getMessage() : error.toString(), 0);
                } else {
                    errorListener.onFail(body(response), response.statusCode);
                }
            }
        };
    }

    private static String body(NetworkResponse response) {
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    /** Sends a request with the params and headers and hands its body and response headers on. */
    private void send(int method, String url, final Map<String, String> params, final Map<String, String> headers,
                      boolean enableCaching, final Delivery delivery) {
        Request<String> request = new Request<String>(method, url, errorListener()) {
            private Map<String, String> responseHeaders;

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                responseHeaders = response.headers;
                return Response.success(body(response), HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String response) {
                delivery.deliver(response, responseHeaders);
            }
        };
        request.setShouldCache(enableCaching);
        synchronized (WebServiceCallAdapter.class) {
            if (queueContext != context) {
                if (requestQueue != null) requestQueue.stop();
                // Built as Volley.newRequestQueue builds it, without naming its Apache HttpClient
                // fallback, which this platform lacks.
                requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                        new BasicNetwork(new HurlStack()));
                requestQueue.start();
                queueContext = context;
            }
        }
        requestQueue.add(request);
    }
}
