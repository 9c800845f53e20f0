package tr.com.brisavo.core;

/**
 * HTTP methods of HgsHttpClient.
 */
public enum HgsHttpClientMethod {
    GET,
    POST
}
