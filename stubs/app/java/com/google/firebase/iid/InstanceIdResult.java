/*
 * Stand-in for Firebase Instance ID's InstanceIdResult (not served by any registry): written
 * from the app's calls (LoginActivity, DeliveryBoyLoginActivity read getToken() from the result
 * of FirebaseInstanceId.getInstanceId()).
 */
package com.google.firebase.iid;

/**
 * Lacks Firebase's getId().
 */
public interface InstanceIdResult {

    /** The push token of this install. */
    String getToken();
}
