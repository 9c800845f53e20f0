package tr.com.brisavo.hgs;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView that was given data has a page URL, as on a device: its base URL, or about:blank
 * without one (Robolectric's WebView reports none).
 */
@Implements(WebView.class)
public class WebViewUrl extends ShadowWebView {

    @Implementation
    @Override
    protected String getUrl() {
        String url = super.getUrl();
        if (url == null && getLastLoadDataWithBaseURL() != null) {
            url = getLastLoadDataWithBaseURL().baseUrl == null ? "about:blank" : getLastLoadDataWithBaseURL().baseUrl;
        }
        return url;
    }
}
