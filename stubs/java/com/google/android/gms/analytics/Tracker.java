// Plain stand-in for Google Analytics' Tracker (play-services-analytics' classes are not served):
// keeps the screen name (Kotlin's "tracker.screenName = ..." needs its getter) and drops every hit.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
    }
}
