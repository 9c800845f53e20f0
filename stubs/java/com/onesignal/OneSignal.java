// Plain stand-in for the OneSignal push service (com.onesignal:OneSignal 3.16.1 is served, but its
// init needs the maker's app id, Firebase Cloud Messaging and the OneSignal servers, none of which can be
// had here): written from the app's calls; it keeps the subscription, the tags and the registered
// opened handler, sends nothing, and notificationOpened hands the handler a push opening.
package com.onesignal;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class OneSignal {

    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static boolean subscribed = true;
    private static final Map<String, String> tags = new LinkedHashMap<>();
    private static NotificationOpenedHandler openedHandler;

    public static class Builder {
        private NotificationOpenedHandler handler;

        Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            if (handler != null) openedHandler = handler;
        }
    }

    /** The user opened a push notification with the given additional data. */
    public static void notificationOpened(JSONObject additionalData) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        if (openedHandler != null) openedHandler.notificationOpened(result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
    }

    public static void enableSound(boolean enable) {
    }

    public static void promptLocation() {
    }

    public static synchronized void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static synchronized OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(subscribed));
    }

    public static synchronized void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static synchronized void sendTags(JSONObject keyValues) {
        for (Iterator<String> keys = keyValues.keys(); keys.hasNext(); ) {
            String key = keys.next();
            tags.put(key, keyValues.optString(key));
        }
    }

    public static synchronized void deleteTag(String key) {
        tags.remove(key);
    }

    /** Deletes the keys of a JSON array; text that is not one deletes nothing. */
    public static synchronized void deleteTags(String jsonArrayString) {
        try {
            JSONArray keys = new JSONArray(jsonArrayString);
            for (int i = 0; i < keys.length(); i++) tags.remove(keys.getString(i));
        } catch (JSONException e) {
            // not a JSON array
        }
    }
}
