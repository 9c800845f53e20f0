// Plain stand-in for the OneSignal push service (com.onesignal:OneSignal 3.16.1 is served, but its
// init needs the maker's app id, Firebase Cloud Messaging and the OneSignal servers, none of which can be
// had here): written from the app's calls; it keeps the subscription and the tags and sends nothing.
package com.onesignal;

public class OSPermissionSubscriptionState {

    private final OSSubscriptionState subscriptionStatus;

    OSPermissionSubscriptionState(OSSubscriptionState subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public OSSubscriptionState getSubscriptionStatus() {
        return subscriptionStatus;
    }
}
