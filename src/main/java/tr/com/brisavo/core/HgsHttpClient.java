/*
 * Performs one blocking HTTP request inside the constructor and keeps its status code and body for
 * the getters afterwards. The form constructor URL-encodes name/value pairs with encode. For GET
 * it appends them to the URL, and for POST it writes them as a form body. The JSON constructor
 * writes the object as the body only for POST. Both constructors end in request, which fills
 * statusCode and response. A static helper reports whether the device has a connected active
 * network.
 */
package tr.com.brisavo.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import tr.com.brisavo.hgs.payment.StringHelper;

/**
 * A synchronous HTTP request, made when the client is built (so it must be built off the main
 * thread): GET sends the parameters in the query string, POST sends them as a form, or a JSON
 * object as a JSON body.
 */
public class HgsHttpClient {

    private static final String TAG = "HgsHttpClient";

    private int statusCode;
    /**
     * Stays empty when the request fails before a body is read.
     */
    private String response = "";

    public HgsHttpClient(Context context, List<NameValuePair> params, String url, HgsHttpClientMethod method) {
        String encoded = encode(params);
        if (method == HgsHttpClientMethod.GET) {
            request(encoded.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + encoded, "GET", null, null);
        } else {
            request(url, "POST", encoded, "application/x-www-form-urlencoded; charset=utf-8");
        }
    }

    public HgsHttpClient(Context context, JSONObject body, String url, HgsHttpClientMethod method) {
        // For GET the body is null, so request sends no body and sets no Content-Type.
        request(url, method.name(), method == HgsHttpClientMethod.POST ? body.toString() : null,
                "application/json; charset=utf-8");
    }

    /**
     * Builds name=value pairs joined by &, with each part UTF-8 URL-encoded and a null value
     * turned into an empty string, so [(a, "x y"), (b, null)] gives "a=x+y&b=". Null params give
     * an empty string.
     */
    private static String encode(List<NameValuePair> params) {
        StringBuilder query = new StringBuilder();
        if (params == null) return "";
        try {
            for (NameValuePair param : params) {
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    private void request(String url, String method, String body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            statusCode = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream, which may be null; in
            // that case the response is empty.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) data.write(buffer, 0, n);
                in.close();
            }
            response = data.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "Request failed: " + url, e);
            // Status 0 marks a failed connection or read, even when a real code had already been
            // read.
            statusCode = 0;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }

    /** The response as a JSON object, or null when it is not one. */
    public JSONObject convertJSONObject(String json) {
        return StringHelper.INSTANCE.convertJSONObject(json);
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
