// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served): written
// from the app's calls (SplashActivity, InitConfigChecker). fetch() reads the config values, a JSON
// object of string values, from the URL in the system property "remote_config.url" (the backend
// stand-in serves them); activateFetched() makes them the ones getString returns.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_URL = "http://localhost:8089/remote-config";

    private static FirebaseRemoteConfig instance;
    private static final Executor fetcher = Executors.newSingleThreadExecutor();

    private FirebaseRemoteConfigSettings settings;
    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private long fetchedAt;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Unlike Firebase, which fetches from its own servers, this stub reads the values from the URL
     * in the system property "remote_config.url", or from DEFAULT_URL when that property is unset,
     * on one background thread. A reply other than HTTP 200 fails the returned task.
     */
    public Task<Void> fetch(final long cacheExpirationSeconds) {
        return Tasks.call(fetcher, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                boolean cached = !fetched.isEmpty()
                        && System.currentTimeMillis() - fetchedAt < cacheExpirationSeconds * 1000
                        && (settings == null || !settings.isDeveloperModeEnabled());
                if (!cached) {
                    fetched = download(System.getProperty("remote_config.url", DEFAULT_URL));
                    fetchedAt = System.currentTimeMillis();
                }
                return null;
            }
        });
    }

    public boolean activateFetched() {
        if (fetched.equals(active)) return false;
        active = new HashMap<>(fetched);
        return true;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Remote config fetch failed: HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            JSONObject values = new JSONObject(out.toString("UTF-8"));
            Map<String, String> result = new HashMap<>();
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, values.getString(key));
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }
}
